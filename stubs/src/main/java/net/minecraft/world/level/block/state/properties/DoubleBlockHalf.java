// Stand-in for Minecraft's DoubleBlockHalf: the two-block-tall blocks' halves.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
