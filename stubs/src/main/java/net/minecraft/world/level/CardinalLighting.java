// Stand-in for Minecraft's CardinalLighting: how a level shades faces by their direction (the stand-in's: evenly).
package net.minecraft.world.level;

public final class CardinalLighting {
    public static final CardinalLighting DEFAULT = new CardinalLighting();

    private CardinalLighting() {
    }
}
