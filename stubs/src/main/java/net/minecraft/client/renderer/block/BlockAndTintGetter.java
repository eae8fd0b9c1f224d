// Stand-in for Minecraft's BlockAndTintGetter: a world as block rendering reads it, with light and tints.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    LevelLightEngine getLightEngine();

    int getBrightness(LightLayer layer, BlockPos pos);

    int getRawBrightness(BlockPos pos, int darkening);

    CardinalLighting cardinalLighting();

    int getBlockTint(BlockPos pos, ColorResolver resolver);
}
