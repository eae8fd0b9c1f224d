// Stand-in for Minecraft's BedPart: the bed's two halves.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
