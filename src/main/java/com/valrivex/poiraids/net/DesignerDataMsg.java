/*
 * Sends the designer screen a server snapshot: one POI's NBT, the list of POI names, whether a
 * raid is running, and a status notice. It is hand-encoded, so the field order in write and read
 * is the whole wire format. On the client, the decoded message is passed to
 * ClientHandlers.openDesigner on the main thread.
 */
package com.valrivex.poiraids.net;

import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.client.ClientHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C: a full POI NBT snapshot for the design GUI, plus the POI list and raid status. */
public record DesignerDataMsg(boolean open, String name, CompoundTag poi,
                              List<String> names, boolean raidActive,
                              String notice, boolean good) implements CustomPacketPayload {
    public static final Type<DesignerDataMsg> TYPE = new Type<>(POIRaidBosses.id("designer_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DesignerDataMsg> STREAM_CODEC =
            StreamCodec.of(DesignerDataMsg::write, DesignerDataMsg::read);

    /**
     * The order must match read exactly. The names list goes out as a VarInt count followed by
     * each string, so ["a","b"] is written as 2, "a", "b".
     */
    private static void write(RegistryFriendlyByteBuf buf, DesignerDataMsg m) {
        buf.writeBoolean(m.open);
        buf.writeUtf(m.name);
        buf.writeNbt(m.poi);
        buf.writeVarInt(m.names.size());
        for (String n : m.names) buf.writeUtf(n);
        buf.writeBoolean(m.raidActive);
        buf.writeUtf(m.notice);
        buf.writeBoolean(m.good);
    }

    private static DesignerDataMsg read(RegistryFriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        String name = buf.readUtf();
        // readNbt can return null here. The constructor call below replaces it with an empty tag,
        // so the screen never gets a null poi.
        CompoundTag poi = buf.readNbt();
        int n = buf.readVarInt();
        // The list is sized from the count, which has already been read, so the loop fills it
        // exactly n times.
        List<String> names = new ArrayList<>(n);
        for (int i = 0; i < n; i++) names.add(buf.readUtf());
        boolean active = buf.readBoolean();
        String notice = buf.readUtf();
        boolean good = buf.readBoolean();
        return new DesignerDataMsg(open, name, poi == null ? new CompoundTag() : poi,
                names, active, notice, good);
    }

    @Override
    public Type<DesignerDataMsg> type() {
        return TYPE;
    }

    public static void handleClient(DesignerDataMsg m, IPayloadContext ctx) {
        // Opening a screen from a network handler is moved onto the main thread through
        // enqueueWork.
        ctx.enqueueWork(() -> ClientHandlers.openDesigner(m));
    }
}
