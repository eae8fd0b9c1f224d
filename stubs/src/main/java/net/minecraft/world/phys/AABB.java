// Stand-in for Minecraft's AABB: an axis-aligned box, with the ray clip the mod's targeting uses.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(BlockPos pos) {
        return move(pos.getX(), pos.getY(), pos.getZ());
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY && point.z >= minZ && point.z < maxZ;
    }

    /** Where the segment from {@code from} to {@code to} enters this box, if it does. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // Unlike Minecraft's AABB.clip, which gives empty for a start inside the box, this gives
        // the start point.
        BlockHitResult hit = clip(this, from, to, BlockPos.ZERO);
        return hit == null ? Optional.empty() : Optional.of(hit.getLocation());
    }

    /** The entry point and face of the segment through the box (slab method); a start inside hits at the start. */
    public static @Nullable BlockHitResult clip(AABB box, Vec3 from, Vec3 to, BlockPos pos) {
        // Minecraft's static clip takes a list of boxes and finds no hit from inside them; this
        // one takes a single box.
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        double enter = 0.0;
        double exit = 1.0;
        Direction face = null;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            Direction entered = delta[axis] > 0 ? faces[axis][0] : faces[axis][1];
            if (t1 > t2) {
                double swap = t1;
                t1 = t2;
                t2 = swap;
            }
            if (t1 > enter) {
                enter = t1;
                face = entered;
            }
            exit = Math.min(exit, t2);
            if (enter > exit) {
                return null;
            }
        }
        Vec3 point = from.add(delta[0] * enter, delta[1] * enter, delta[2] * enter);
        Direction hitFace = face != null ? face : Direction.getNearest(-delta[0], -delta[1], -delta[2]);
        return new BlockHitResult(point, hitFace, pos, face == null);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
