// Stand-in for NeoForge PacketDistributor: encodes a payload with its codec, decodes it on the other side and runs its handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Server to the player's client: the handler's queued work runs with that client current. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        // Nothing crosses a connection: deliver encodes, decodes and runs the handler at once on
        // the caller's thread, where NeoForge sends the packet and handles it later on the
        // receiving side.
        deliver(payload, true, player, player.client());
        for (CustomPacketPayload p : more) deliver(p, true, player, player.client());
    }

    /** The current client to the server: the handler sees the client's player as the sender. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) throw new IllegalStateException("No client to send from");
        deliver(payload, false, client.player, null);
        for (CustomPacketPayload p : more) deliver(p, false, client.player, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, ServerPlayer player, Minecraft client) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.lookup(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (reg.toClient() != toClient) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
        }
        MinecraftServer server = player.getServer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        try {
            reg.codec().encode(buf, payload);
            T received = reg.codec().decode(buf);
            reg.handler().handle(received, new IPayloadContext() {
                @Override
                public Player player() {
                    // This is the server player even for client-bound payloads, whereas NeoForge's
                    // client-side context gives the client's own player.
                    return player;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    CompletableFuture<Void> done = new CompletableFuture<>();
                    server.execute(() -> {
                        Minecraft previous = Minecraft.getInstance();
                        if (client != null) Minecraft.setInstance(client);
                        try {
                            task.run();
                            done.complete(null);
                        } finally {
                            Minecraft.setInstance(previous);
                        }
                    });
                    return done;
                }
            });
        } finally {
            buf.release();
        }
    }
}
