// Stand-in for Minecraft's SubmitNodeCollector: the frame's collector of submissions, which also takes particles and gizmos and hands out ordered ones.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.gizmos.DrawableGizmoPrimitives;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    /** A collector whose submissions are drawn after those of lower orders. */
    OrderedSubmitNodeCollector order(int order);

    void submitQuadParticleGroup(QuadParticleRenderState particles);

    void submitGizmoPrimitives(DrawableGizmoPrimitives.Group group, CameraRenderState camera, boolean onTop);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
