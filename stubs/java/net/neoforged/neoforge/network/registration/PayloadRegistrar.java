// Stand-in for NeoForge PayloadRegistrar: records each payload's direction, codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** One registered payload type: toClient says which way it travels. */
    public record Registration<T extends CustomPacketPayload>(boolean toClient, String version,
                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Kept in one static map keyed by id alone, so a repeated id silently replaces the earlier
        // entry, where NeoForge refuses to register a payload id twice.
        REGISTERED.put(type.id(), new Registration<>(true, version, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type.id(), new Registration<>(false, version, codec, handler));
        return this;
    }

    @Nullable
    public static Registration<?> lookup(ResourceLocation id) {
        return REGISTERED.get(id);
    }
}
