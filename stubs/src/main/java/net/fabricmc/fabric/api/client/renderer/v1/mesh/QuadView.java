// Stand-in for Fabric API's QuadView: one quad of a Mesh, read vertex by vertex.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public interface QuadView {
    ChunkSectionLayer chunkLayer();

    int tintIndex();

    Vector3f copyPos(int vertex, Vector3f target);

    boolean hasNormal(int vertex);

    Vector3f copyNormal(int vertex, Vector3f target);

    Vector3fc faceNormal();

    Vector2f copyUv(int vertex, Vector2f target);

    int color(int vertex);

    int lightmap(int vertex);
}
