// Stand-in for Blaze3D's VertexConsumer: takes vertices; a baked quad goes in as its four, placed by a pose.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Vector3f;

public interface VertexConsumer {
    void addVertex(float x, float y, float z, int color, float u, float v, int overlayCoords, int lightCoords,
            float normalX, float normalY, float normalZ);

    /** The stand-in's quads are untextured: every vertex gets texture coordinates 0, 0. */
    default void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
        Vector3f normal = pose.transformNormal(new Vector3f(quad.direction().getStepX(), quad.direction().getStepY(),
                quad.direction().getStepZ()), new Vector3f());
        Vector3f position = new Vector3f();
        for (int vertex = 0; vertex < 4; vertex++) {
            pose.pose().transformPosition(quad.positions().get(vertex), position);
            addVertex(position.x, position.y, position.z, instance.color(), 0, 0, instance.overlayCoords(),
                    instance.lightCoords(), normal.x, normal.y, normal.z);
        }
    }
}
