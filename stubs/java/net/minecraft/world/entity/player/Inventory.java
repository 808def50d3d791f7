// Stand-in for Minecraft Inventory: a player's 36 slots; slot 0 is the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    private final List<ItemStack> items = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < SIZE; i++) items.add(ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return SIZE;
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public ItemStack getSelected() {
        return items.get(0);
    }

    /**
     * Tops up stacks of the same item, then fills empty slots. The given stack shrinks by what was taken;
     * true only when all of it fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack s : items) {
            if (stack.isEmpty()) break;
            if (!s.isEmpty() && ItemStack.isSameItem(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.copy();
                put.setCount(move);
                items.set(i, put);
                stack.shrink(move);
            }
        }
        return stack.isEmpty();
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack s : items) if (!s.isEmpty() && ItemStack.isSameItem(s, stack)) return true;
        return false;
    }
}
