package com.wellavik.ghostprint.input;

import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.schematic.Schematic;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The ghost cell under the player's crosshair, shared by easy place and ghost item picking.
 *
 * <p>Walks the ray's grid cells: a cell that shows a ghost or holds a wrong block is a target
 * when the ray hits it, and a real block the ray hits first ends the search.
 */
public record GhostTarget(BlockPos pos, BlockState expected, BlockState actual, byte status) {
    /** How far ghost targeting reaches, in blocks. */
    public static final double RANGE = 16.0;

    public boolean isWrong() {
        return Placement.isWrong(status);
    }

    /**
     * Finds the ghost cell under the crosshair, or null when there is none within
     * {@link #RANGE} or a real block along the ray comes first.
     */
    public static @Nullable GhostTarget find(LocalPlayer player, ClientLevel level, PlacementManager manager) {
        Placement placement = manager.placement();
        if (placement == null || !manager.isVisible() || player.isSpectator()) {
            return null;
        }

        // The ray ends RANGE blocks out along the unit view vector.
        Vec3 from = player.getEyePosition();
        Vec3 direction = player.getViewVector(1.0F);
        Vec3 to = from.add(direction.scale(RANGE));

        // Amanatides & Woo traversal from the eye block, to the exact distance `RANGE`.
        int x = Mth.floor(from.x);
        int y = Mth.floor(from.y);
        int z = Mth.floor(from.z);
        int stepX = (int) Math.signum(direction.x);
        int stepY = (int) Math.signum(direction.y);
        int stepZ = (int) Math.signum(direction.z);
        // Since the view vector has unit length, delta is the ray distance to cross one cell on
        // that axis and next is the distance to the first boundary. From x = 10.3 with direction.x
        // = 0.5: deltaX = 2, nextX = (11 − 10.3) × 2 = 1.4.
        double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / direction.x);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / direction.y);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / direction.z);
        double nextX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.x : from.x - x) * deltaX;
        double nextY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.y : from.y - y) * deltaY;
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.z : from.z - z) * deltaZ;

        Schematic schematic = placement.view();
        int minLayer = manager.minVisibleLayer();
        int maxLayer = manager.maxVisibleLayer();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double travelled = 0.0;
        // travelled is the distance at which the current cell was entered, so every cell entered
        // within RANGE is examined.
        while (travelled <= RANGE) {
            pos.set(x, y, z);
            BlockState actual = level.getBlockState(pos);
            int index = placement.indexOf(pos);
            int layer = y - placement.origin().getY();
            if (index >= 0 && layer >= minLayer && layer <= maxLayer) {
                byte status = placement.status(index);
                BlockState expected = schematic.getByIndex(index);
                // Wrong blocks are targets even where air is expected. Ghosts only count for
                // non-air states.
                boolean candidate =
                        Placement.isWrong(status) || !expected.isAir() && Placement.showsGhost(status);
                // Where air is expected, the wrong real block's shape is tested instead.
                if (candidate && hits(expected.isAir() ? actual : expected, level, pos, from, to)) {
                    return new GhostTarget(pos.immutable(), expected, actual, status);
                }
            }
            // Tested after the ghost check, so a wrong block in a ghost cell becomes the target
            // instead of ending the search.
            if (!actual.isAir() && actual.getShape(level, pos).clip(from, to, pos) != null) {
                return null; // a real block comes first
            }

            // Step along the axis whose next boundary is nearest. Ties fall to the later axis.
            if (nextX < nextY && nextX < nextZ) {
                x += stepX;
                travelled = nextX;
                nextX += deltaX;
            } else if (nextY < nextZ) {
                y += stepY;
                travelled = nextY;
                nextY += deltaY;
            } else {
                z += stepZ;
                travelled = nextZ;
                nextZ += deltaZ;
            }
        }

        return null;
    }

    /**
     * Cell-level hit test: intersects the ray with the bounds of the state's shape, or with the
     * full block when the shape is empty.
     */
    private static boolean hits(BlockState state, ClientLevel level, BlockPos pos, Vec3 from, Vec3 to) {
        VoxelShape shape = state.getShape(level, pos);
        // Empty shapes get a full cube so shapeless ghosts stay targetable. Only the shape's
        // bounding box is tested, not its exact outline.
        AABB box = shape.isEmpty() ? Shapes.block().bounds() : shape.bounds();
        return box.move(pos).clip(from, to).isPresent();
    }
}
