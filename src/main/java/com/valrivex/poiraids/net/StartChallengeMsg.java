/*
 * Asks the server to start a challenge for a named target at a block position with a chosen reward
 * index. Because this is a plain class, it serializes through an instance write and a static
 * decode. The server handler runs on the main thread and forwards the values to
 * RaidManager.tryStart, using the level the sending player is in.
 */
package com.valrivex.poiraids.net;

import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.raid.RaidManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> server: commit the challenge.
 */
public class StartChallengeMsg implements CustomPacketPayload {
    public static final Type<StartChallengeMsg> TYPE = new Type<>(POIRaidBosses.id("start_challenge"));

    public static final StreamCodec<RegistryFriendlyByteBuf, StartChallengeMsg> STREAM_CODEC =
            StreamCodec.ofMember(StartChallengeMsg::write, StartChallengeMsg::decode);

    private final String name;
    private final BlockPos pos;
    /** Reward selection sent by the client. */
    private final int rewardChoice;

    public StartChallengeMsg(String name, BlockPos pos, int rewardChoice) {
        this.name = name;
        this.pos = pos;
        this.rewardChoice = rewardChoice;
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(name);
        buf.writeBlockPos(pos);
        // As a VarInt, a small choice such as 3 takes one byte, while a negative value takes five.
        buf.writeVarInt(rewardChoice);
    }

    public static StartChallengeMsg decode(RegistryFriendlyByteBuf buf) {
        // Java evaluates the arguments left to right, so the reads follow the order in which write
        // wrote the fields.
        return new StartChallengeMsg(buf.readUtf(), buf.readBlockPos(), buf.readVarInt());
    }

    @Override
    public Type<StartChallengeMsg> type() {
        return TYPE;
    }

    public static void handleServer(StartChallengeMsg m, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player p = ctx.player();
            // The level comes from the sender, not from the message. The name, position and reward
            // choice are forwarded as received, with no checks in this handler.
            if (p instanceof ServerPlayer sp && sp.level() instanceof ServerLevel level) {
                RaidManager.get(level.getServer()).tryStart(level, sp, m.name, m.pos, m.rewardChoice);
            }
        });
    }
}
