// Stand-in for Minecraft's ItemFrame: any facing (saved as "Facing", 3D), holds one item ("Item").
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps only facing and item, unlike Minecraft's item frame, which also saves the item's rotation,
 * its drop chance and the invisible and fixed flags.
 */
public class ItemFrame extends HangingEntity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    protected double halfWidth() {
        return 0.375;
    }

    @Override
    protected Direction readFacing(CompoundTag tag) {
        return Direction.from3DDataValue(tag.getByteOr("Facing", (byte) 0));
    }

    @Override
    protected void writeFacing(CompoundTag tag, Direction facing) {
        tag.putByte("Facing", (byte) facing.get3DDataValue());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        item = tag.getCompound("Item").map(ItemStack::parse).orElse(ItemStack.EMPTY);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!item.isEmpty()) {
            tag.put("Item", item.save());
        }
    }
}
