// Stand-in for Minecraft StreamCodec: encodes a value into a buffer and decodes it back.
package net.minecraft.network.codec;

import java.util.function.Function;

/**
 * Only of, ofMember and a three-field composite are offered; Minecraft's StreamCodec also has map,
 * apply and composites of other sizes.
 */
public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    @FunctionalInterface
    interface StreamEncoder<B, V> {
        void encode(B buf, V value);
    }

    @FunctionalInterface
    interface StreamDecoder<B, V> {
        V decode(B buf);
    }

    @FunctionalInterface
    interface StreamMemberEncoder<B, V> {
        void encode(V value, B buf);
    }

    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }

            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return of((buf, value) -> encoder.encode(value, buf), decoder);
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            Function3<T1, T2, T3, C> factory) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value));
            c2.encode(buf, g2.apply(value));
            c3.encode(buf, g3.apply(value));
        }, buf -> factory.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }
}
