/*
 * Carries from server to client a snapshot of everything POIScreen shows: POI name, description,
 * position, reward stacks, sacrifice name and status, and pick-one mode. write() and decode() read
 * and write the fields in the same order. A change to one must be copied to the other, or the
 * client will misread every field after it. handleClient() runs on the network thread and hands
 * the decoded message to ClientHandlers.openScreen on the client's main thread.
 */
package com.valrivex.poiraids.net;

import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.client.ClientHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: open the pre-raid challenge / sacrifice / rewards screen. */
public class OpenPOIScreenMsg implements CustomPacketPayload {

    /**
     * Payload id that pairs this message with its codec and handler when payloads are registered.
     */
    public static final Type<OpenPOIScreenMsg> TYPE = new Type<>(POIRaidBosses.id("open_poi_screen"));

    /**
     * ofMember takes an instance encoder and a static decoder, matching write() and decode().
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenPOIScreenMsg> STREAM_CODEC = StreamCodec.ofMember(
            OpenPOIScreenMsg::write, OpenPOIScreenMsg::decode);

    private final String name;
    private final Component description;
    private final BlockPos pos;
    /**
     * Keeps whatever list the constructor receives; decode() builds a new ArrayList.
     */
    private final List<ItemStack> rewards;
    private final boolean hasSacrifice;
    private final Component sacrificeName;
    private final boolean chooseOne; // pick-one reward mode → single-pick UI

    public OpenPOIScreenMsg(String name, Component description, BlockPos pos,
                            List<ItemStack> rewards, boolean hasSacrifice,
                            Component sacrificeName, boolean chooseOne) {
        this.name = name;
        this.description = description;
        this.pos = pos;
        this.rewards = rewards;
        this.hasSacrifice = hasSacrifice;
        this.sacrificeName = sacrificeName;
        this.chooseOne = chooseOne;
    }

    public String name() { return name; }
    public Component description() { return description; }
    public BlockPos pos() { return pos; }
    public List<ItemStack> rewards() { return rewards; }
    public boolean hasSacrifice() { return hasSacrifice; }
    public Component sacrificeName() { return sacrificeName; }
    public boolean chooseOne() { return chooseOne; }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(name);
        // Components go through the vanilla component stream codec, which keeps styling and
        // translation keys intact.
        ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, description);
        buf.writeBlockPos(pos);
        // A count prefix tells decode() how many stacks follow.
        buf.writeVarInt(rewards.size());
        // The optional codec also allows empty stacks.
        for (ItemStack stack : rewards) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        buf.writeBoolean(hasSacrifice);
        ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, sacrificeName);
        buf.writeBoolean(chooseOne);
    }

    public static OpenPOIScreenMsg decode(RegistryFriendlyByteBuf buf) {
        String name = buf.readUtf();
        Component desc = ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf);
        BlockPos pos = buf.readBlockPos();
        int n = buf.readVarInt();
        // Sized from the count read just before it.
        List<ItemStack> rewards = new ArrayList<>(n);
        for (int i = 0; i < n; i++) rewards.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        boolean has = buf.readBoolean();
        Component sac = ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf);
        boolean chooseOne = buf.readBoolean();
        // Fields are passed to the constructor in the same order write() used.
        return new OpenPOIScreenMsg(name, desc, pos, rewards, has, sac, chooseOne);
    }

    @Override
    public Type<OpenPOIScreenMsg> type() { return TYPE; }

    public static void handleClient(OpenPOIScreenMsg m, IPayloadContext ctx) {
        // The screen work is queued onto the client's main thread, not run on the network thread.
        ctx.enqueueWork(() -> ClientHandlers.openScreen(m));
    }
}
