// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.SwingAnimation;

/**
 * Carries no data components, unlike Minecraft's ItemStack: parse and save read and write only the
 * id and the count.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** A stack saved as {id: "minecraft:diamond", count: 5}; an unknown id gives the empty stack. */
    public static ItemStack parse(CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        return id == null ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(id), tag.getIntOr("count", 1));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", getItem().id().toString());
        tag.putInt("count", getCount());
        return tag;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public Component getHoverName() {
        return getItem().getName();
    }

    public SwingAnimation getInteractAnimation() {
        return SwingAnimation.DEFAULT;
    }

    @Override
    public String toString() {
        return count + " " + getItem();
    }
}
