// Stand-in for Minecraft's entity renderer: submits an entity; the stand-in draws its bounding box as a cuboid.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EntityRenderDispatcher {
    private static final BakedQuad.MaterialInfo MATERIAL = new BakedQuad.MaterialInfo(-1, RenderType.entityTranslucent());

    /** Submits the entity with its position at x, y, z of the pose stack. */
    public void submit(Entity entity, double x, double y, double z, PoseStack poseStack, SubmitNodeCollector collector) {
        Vec3 position = entity.position();
        BlockStateModelPart cuboid = BlockStateModelPart.box(entity.getBoundingBox().move(-position.x, -position.y, -position.z), MATERIAL);
        QuadInstance instance = new QuadInstance();
        // Full bright.
        instance.setLightCoords(0xF000F0);
        instance.setOverlayCoords(OverlayTexture.NO_OVERLAY);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        collector.submitCustomGeometry(poseStack, RenderType.entityTranslucent(), (pose, buffer) -> {
            for (Direction face : Direction.values()) {
                cuboid.getQuads(face).forEach(quad -> buffer.putBakedQuad(pose, quad, instance));
            }
        });
        poseStack.popPose();
    }
}
