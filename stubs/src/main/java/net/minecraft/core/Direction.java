// Stand-in for Minecraft's Direction: the six faces, their axes, steps, turns and data values.
package net.minecraft.core;

import java.util.Locale;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN(0, -1, 0, -1),
    UP(0, 1, 0, -1),
    NORTH(0, 0, -1, 2),
    SOUTH(0, 0, 1, 0),
    WEST(-1, 0, 0, 1),
    EAST(1, 0, 0, 3);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final int data2d;

    Direction(int stepX, int stepY, int stepZ, int data2d) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
    }

    /** South 0, west 1, north 2, east 3. */
    public static Direction from2DDataValue(int value) {
        // -1 gives east here; the game's absolute remainder gives west.
        return BY_2D[Math.floorMod(value, 4)];
    }

    /** Down 0, up 1, north 2, south 3, west 4, east 5. */
    public static Direction from3DDataValue(int value) {
        // -1 gives east here; the game's gives up.
        return values()[Math.floorMod(value, 6)];
    }

    /** The horizontal direction a yaw looks along: 0 is south, 90 west. */
    public static Direction fromYRot(double yaw) {
        return from2DDataValue(Mth.floor(yaw / 90.0 + 0.5));
    }

    /** The face whose step points most along the vector. */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives down here; north in the game.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.stepX + y * direction.stepY + z * direction.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    public int get2DDataValue() {
        return data2d;
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Seen from above: north, east, south, west. */
    public Direction getClockWise() {
        // Up and down return themselves here; the game throws IllegalStateException.
        return getAxis() == Axis.Y ? this : from2DDataValue(data2d + 1);
    }

    public Direction getCounterClockWise() {
        // Vertical faces return themselves here too; the game throws.
        return getAxis() == Axis.Y ? this : from2DDataValue(data2d + 3);
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getName();
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
