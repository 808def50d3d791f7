// Stand-in for Minecraft ComponentSerialization: components on the wire, as an NBT tree.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            (buf, c) -> buf.writeNbt(toTag(c)),
            buf -> fromTag(buf.readNbt()));

    private ComponentSerialization() {}

    private static CompoundTag toTag(Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
        CompoundTag tag = new CompoundTag();
        if (m.translationKey() != null) {
            tag.putString("translate", m.translationKey());
            ListTag args = new ListTag();
            for (Object a : m.args()) {
                // Non-component arguments become text compounds and decode back as components;
                // Minecraft keeps strings, numbers and booleans as plain values.
                CompoundTag arg = a instanceof Component ac ? toTag(ac) : new CompoundTag();
                if (!(a instanceof Component)) arg.putString("text", String.valueOf(a));
                args.add(arg);
            }
            tag.put("with", args);
        } else {
            tag.putString("text", m.literalText());
        }
        // Formats go out as a list of ChatFormatting names under "style"; Minecraft writes each
        // style field under its own key.
        ListTag styles = new ListTag();
        m.styles().forEach(f -> styles.add(StringTag.valueOf(f.name())));
        tag.put("style", styles);
        ListTag extra = new ListTag();
        m.getSiblings().forEach(s -> extra.add(toTag(s)));
        tag.put("extra", extra);
        return tag;
    }

    private static Component fromTag(CompoundTag tag) {
        MutableComponent m;
        if (tag.contains("translate")) {
            ListTag with = tag.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = fromTag(with.getCompound(i));
            m = Component.translatable(tag.getString("translate"), args);
        } else {
            m = Component.literal(tag.getString("text"));
        }
        ListTag styles = tag.getList("style", Tag.TAG_STRING);
        for (int i = 0; i < styles.size(); i++) m.withStyle(ChatFormatting.valueOf(styles.getString(i)));
        ListTag extra = tag.getList("extra", Tag.TAG_COMPOUND);
        for (int i = 0; i < extra.size(); i++) m.append(fromTag(extra.getCompound(i)));
        return m;
    }
}
