// Stand-in for Minecraft ByteBufCodecs: ready-made codecs for plain netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /** A UTF-8 string of at most maxChars characters; a longer one fails to encode or decode. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxChars) {
        return StreamCodec.of((buf, s) -> FriendlyByteBuf.writeUtf(buf, s, maxChars),
                buf -> FriendlyByteBuf.readUtf(buf, maxChars));
    }
}
