// Stand-in for Minecraft's Mirror: LEFT_RIGHT flips along Z (north/south), FRONT_BACK along X (east/west).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    public Direction mirror(Direction direction) {
        Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return direction.getAxis() == flipped ? direction.getOpposite() : direction;
    }
}
