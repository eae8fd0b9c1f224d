// Stand-in for Minecraft's ColorResolver: picks a tint (grass, foliage, water) from the biome at a place.
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
