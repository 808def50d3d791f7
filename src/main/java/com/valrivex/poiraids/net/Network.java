/*
 * Declares the mod's four custom packets and gives thin send helpers. Two go server-to-client
 * (open screen, designer data) and two go client-to-server (start challenge, designer edit). Each
 * packet is bound to its type, stream codec and handler in one event.
 */
package com.valrivex.poiraids.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    private Network() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar version string is compared between both sides, so change it when any
        // payload's wire format changes.
        PayloadRegistrar r = event.registrar("1");

        // The playToClient entries are handled on the client and playToServer entries on the
        // server.
        r.playToClient(OpenPOIScreenMsg.TYPE, OpenPOIScreenMsg.STREAM_CODEC,
                OpenPOIScreenMsg::handleClient);

        r.playToServer(StartChallengeMsg.TYPE, StartChallengeMsg.STREAM_CODEC,
                StartChallengeMsg::handleServer);

        r.playToClient(DesignerDataMsg.TYPE, DesignerDataMsg.STREAM_CODEC,
                DesignerDataMsg::handleClient);

        r.playToServer(DesignerEditMsg.TYPE, DesignerEditMsg.STREAM_CODEC,
                DesignerEditMsg::handleServer);
    }

    /**
     * Sends to this one player only.
     */
    public static void toClient(ServerPlayer player, CustomPacketPayload msg) {
        PacketDistributor.sendToPlayer(player, msg);
    }

    /**
     * Meant for client-side code, sending to the connected server.
     */
    public static void toServer(CustomPacketPayload msg) {
        PacketDistributor.sendToServer(msg);
    }
}
