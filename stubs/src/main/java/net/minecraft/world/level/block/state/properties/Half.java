// Stand-in for Minecraft's Half: the stairs' halves.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}
