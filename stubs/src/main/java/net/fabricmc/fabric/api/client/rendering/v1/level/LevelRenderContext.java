// Stand-in for Fabric API's LevelRenderContext: what a level render event's listener gets to draw with.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.Vec3;

/** The level drawn, the camera's position in it, and the game's block and entity renderers. */
public record LevelRenderContext(ClientLevel level, Vec3 cameraPosition, BlockRenderDispatcher blockRenderer,
        EntityRenderDispatcher entityRenderer) {
}
