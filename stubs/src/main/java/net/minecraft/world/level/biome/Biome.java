// Stand-in for Minecraft's Biome: the stand-in world is all one biome, with its grass colour.
package net.minecraft.world.level.biome;

public record Biome(int grassColor) {
    public static final Biome PLAINS = new Biome(0x91BD59);
}
