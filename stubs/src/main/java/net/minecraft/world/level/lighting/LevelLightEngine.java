// Stand-in for Minecraft's LevelLightEngine: the stand-in keeps no light data.
package net.minecraft.world.level.lighting;

public final class LevelLightEngine {
    public static final LevelLightEngine EMPTY = new LevelLightEngine();

    private LevelLightEngine() {
    }
}
