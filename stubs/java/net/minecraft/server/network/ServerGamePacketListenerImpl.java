// Stand-in for Minecraft ServerGamePacketListenerImpl: a player's connection; what it is sent is printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        // Other packets are dropped here; Minecraft sends every packet to the client.
        if (packet instanceof ClientboundSetTitleTextPacket t) player.tell("title", t.text());
        else if (packet instanceof ClientboundSetSubtitleTextPacket s) player.tell("subtitle", s.text());
    }
}
