// Stand-in for Minecraft's block renderer: submits a block state's model; the stand-in's model is its shape's box, untextured and untinted.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockRenderDispatcher {
    private static final BakedQuad.MaterialInfo MATERIAL = new BakedQuad.MaterialInfo(-1, RenderType.entityTranslucentCull());

    /** Submits the model of the state at {@code pos} of {@code level} (its shape and light), where the pose stack is. */
    public void submitBlock(BlockState state, BlockAndTintGetter level, BlockPos pos, PoseStack poseStack, SubmitNodeCollector collector) {
        VoxelShape shape = state.getShape(level, pos);
        if (shape.isEmpty()) {
            return;
        }
        int light = level.getBrightness(LightLayer.BLOCK, pos) << 4 | level.getBrightness(LightLayer.SKY, pos) << 20;
        // No outline (0).
        collector.submitBlockModel(poseStack, RenderType.entityTranslucentCull(), List.of(BlockStateModelPart.box(shape.bounds(), MATERIAL)),
                new int[0], light, OverlayTexture.NO_OVERLAY, 0);
    }
}
