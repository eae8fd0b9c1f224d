// Stand-in for Blaze3D's MeshData: a built mesh, ready to upload; the stand-in's is its vertex count and bounds.
package com.mojang.blaze3d.vertex;

import net.minecraft.world.phys.AABB;

public final class MeshData implements AutoCloseable {
    final int vertexCount;
    final AABB bounds;

    MeshData(int vertexCount, AABB bounds) {
        this.vertexCount = vertexCount;
        this.bounds = bounds;
    }

    @Override
    public void close() {
    }
}
