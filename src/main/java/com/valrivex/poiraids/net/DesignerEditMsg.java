/*
 * Carries one designer edit from client to server as three length-limited UTF-8 strings: the POI
 * name, a key and a value. On the server it runs on the main thread and is passed to
 * Designer.handle, but only when the sender is a ServerPlayer.
 */
package com.valrivex.poiraids.net;

import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.design.Designer;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S: an action edit from the designer GUI for the POI named {@code poi}. */
public record DesignerEditMsg(String poi, String key, String value) implements CustomPacketPayload {
    public static final Type<DesignerEditMsg> TYPE = new Type<>(POIRaidBosses.id("designer_edit"));

    /**
     * composite writes and reads the fields in the order listed. stringUtf8 enforces its maximum
     * on both sides, so a 65-character poi name or a value over 512 characters throws instead of
     * being sent.
     */
    public static final StreamCodec<ByteBuf, DesignerEditMsg> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(64), DesignerEditMsg::poi,
            ByteBufCodecs.stringUtf8(32), DesignerEditMsg::key,
            ByteBufCodecs.stringUtf8(512), DesignerEditMsg::value,
            DesignerEditMsg::new);

    @Override
    public Type<DesignerEditMsg> type() {
        return TYPE;
    }

    public static void handleServer(DesignerEditMsg m, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player p = ctx.player();
            // ctx.player() is read inside the queued task. Any other Player type is ignored.
            if (p instanceof ServerPlayer sp) Designer.handle(sp, m);
        });
    }
}
