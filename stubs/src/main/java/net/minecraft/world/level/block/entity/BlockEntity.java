// Stand-in for Minecraft's BlockEntity: a block's extra data (a chest's items), loaded from and saved to a tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public class BlockEntity {
    private final BlockEntityType type;
    private final BlockPos pos;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockEntityType type, BlockPos pos) {
        this.type = type;
        this.pos = pos.immutable();
    }

    public BlockEntityType getType() {
        return type;
    }

    public ProblemReporter.PathElement problemPath() {
        return () -> BlockEntityType.getKey(type) + "@" + pos.toShortString();
    }

    public void loadWithComponents(ValueInput input) {
        data = ((TagValueInput) input).tag().copy();
    }

    /** The saved data without id and position. */
    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        return data.copy();
    }

    /** Marks the data for saving; the stand-in's world is kept in memory only. */
    public void setChanged() {
    }
}
