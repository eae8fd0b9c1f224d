// Stand-in for Minecraft's player Inventory: hotbar slots 0-8, storage 9-35, the off hand at 40.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;
    private static final int MAIN_SIZE = 36;

    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public static int getSelectionSize() {
        return SELECTION_SIZE;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** The first empty hotbar or storage slot, or -1. */
    public int getFreeSlot() {
        for (int slot = 0; slot < MAIN_SIZE; slot++) {
            if (items[slot].isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /** Where a picked item goes: the selected slot if empty, else the first empty hotbar slot, else the selected one. */
    public int getSuitableHotbarSlot() {
        for (int i = 0; i < SELECTION_SIZE; i++) {
            int slot = (selected + i) % SELECTION_SIZE;
            if (items[slot].isEmpty()) {
                return slot;
            }
        }
        return selected;
    }

    /** Fills stacks of the same item first, then free slots; returns false when some is left over. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            ItemStack held = items[slot];
            int room = held.getItem().getDefaultMaxStackSize() - held.getCount();
            if (held.is(stack.getItem()) && room > 0) {
                int moved = Math.min(room, stack.getCount());
                held.setCount(held.getCount() + moved);
                stack.shrink(moved);
            }
        }
        while (!stack.isEmpty() && getFreeSlot() >= 0) {
            int moved = Math.min(stack.getItem().getDefaultMaxStackSize(), stack.getCount());
            items[getFreeSlot()] = new ItemStack(stack.getItem(), moved);
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }
}
