// Stand-in for Blaze3D's BufferBuilder: takes the vertices of one mesh; the stand-in keeps their count and bounds.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
    private final Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
    private int vertices;

    public BufferBuilder(ByteBufferBuilder buffer, PrimitiveTopology topology, VertexFormat format) {
    }

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int overlayCoords, int lightCoords,
            float normalX, float normalY, float normalZ) {
        vertices++;
        min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
        max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
    }

    /** The mesh of the vertices written, or null when none were. */
    public @Nullable MeshData build() {
        return vertices == 0 ? null : new MeshData(vertices, new AABB(min.x, min.y, min.z, max.x, max.y, max.z));
    }
}
