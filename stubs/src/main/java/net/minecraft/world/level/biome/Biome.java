// Stand-in for Minecraft's Biome: the stand-in world is all one biome.
package net.minecraft.world.level.biome;

public record Biome() {
    public static final Biome PLAINS = new Biome();
}
