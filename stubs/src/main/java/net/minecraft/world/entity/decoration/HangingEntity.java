// Stand-in for Minecraft's HangingEntity: hangs in the cell "block_pos", against the wall behind its facing.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Never checks that the wall behind it still stands and has no tick, unlike Minecraft, where a
 * hanging entity drops when its wall goes.
 */
public abstract class HangingEntity extends Entity {
    /** From the cell's centre to the entity's position, towards the wall. */
    private static final double WALL_OFFSET = 0.46875;

    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    /** Half the width across the wall. */
    protected abstract double halfWidth();

    @Override
    public AABB getBoundingBox() {
        Vec3 p = position();
        double across = halfWidth();
        double dx = direction.getAxis() == Direction.Axis.X ? 0.03125 : across;
        double dy = direction.getAxis() == Direction.Axis.Y ? 0.03125 : across;
        double dz = direction.getAxis() == Direction.Axis.Z ? 0.03125 : across;
        return new AABB(p.x - dx, p.y - dy, p.z - dz, p.x + dx, p.y + dy, p.z + dz);
    }

    protected abstract Direction readFacing(CompoundTag tag);

    protected abstract void writeFacing(CompoundTag tag, Direction facing);

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        direction = readFacing(tag);
        int[] saved = tag.getIntArray("block_pos").orElse(null);
        pos = saved != null && saved.length >= 3 ? new BlockPos(saved[0], saved[1], saved[2])
                : BlockPos.containing(position().relative(direction, WALL_OFFSET));
        setPos(Vec3.atCenterOf(pos).relative(direction, -WALL_OFFSET));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        writeFacing(tag, direction);
        tag.putIntArray("block_pos", new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }
}
