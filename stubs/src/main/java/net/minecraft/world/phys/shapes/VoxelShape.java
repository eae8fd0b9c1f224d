// Stand-in for Minecraft's VoxelShape: a block's shape, here one box or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class VoxelShape {
    private final @Nullable AABB box;

    VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    public AABB bounds() {
        if (box == null) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return box;
    }

    /** Where the segment enters this shape placed at {@code pos}, with the face it enters by. */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        return box == null ? null : AABB.clip(box.move(pos), from, to, pos);
    }
}
