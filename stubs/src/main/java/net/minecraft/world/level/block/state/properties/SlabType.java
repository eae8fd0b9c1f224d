// Stand-in for Minecraft's SlabType: the slab's placements.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
