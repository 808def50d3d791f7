// Stand-in for Minecraft ItemStack: an item and a count, saved to NBT and sent over the wire.
package net.minecraft.world.item;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** The count as a var-int, then the item id when the count is above 0; so an empty stack is one byte. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
                // The id goes as a string and no components follow; Minecraft writes the item's
                // registry id and a component patch.
                if (!stack.isEmpty()) buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            },
            buf -> {
                int count = buf.readVarInt();
                return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
            });

    @Nullable private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public Component getHoverName() {
        // Always the item's own name here; Minecraft shows a custom name component first when one
        // is set.
        return getItem().getDescription();
    }

    /** {id, count}; an empty stack can't be saved. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        return tag;
    }

    /** Empty when the id is missing, unknown or air, or the count is below 1. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        // Any count above 0 is kept here; Minecraft's codec accepts only counts from 1 to 99 and
        // also reads data components.
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), c.contains("count") ? c.getInt("count") : 1);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
