// Stand-in for Blaze3D's VertexBuffer: a mesh uploaded to the GPU and drawn from there; the stand-in GPU records each upload and draw.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3fc;
import org.joml.Vector4fc;

public final class VertexBuffer implements AutoCloseable {
    private static final List<String> RECORD = new ArrayList<>();
    private static int held;

    private int vertexCount;
    private AABB bounds = new AABB(0, 0, 0, 0, 0, 0);
    private boolean closed;

    public VertexBuffer() {
        held++;
    }

    /** Copies the mesh to the GPU, replacing what the buffer held; the mesh can be closed right after. */
    public void upload(MeshData mesh) {
        vertexCount = mesh.vertexCount;
        bounds = mesh.bounds;
        RECORD.add("upload " + vertexCount + " vertices");
    }

    /** Draws the buffer with a render type, its colour multiplied by the modulator, moved by the offset. */
    public void draw(RenderType renderType, Vector4fc colorModulator, Vector3fc offset) {
        RECORD.add(String.format(Locale.ROOT, "draw %s %d vertices, color (%.2f, %.2f, %.2f, %.2f), offset (%.2f, %.2f, %.2f),"
                + " box (%.2f, %.2f, %.2f) to (%.2f, %.2f, %.2f)", renderType, vertexCount, colorModulator.x(), colorModulator.y(),
                colorModulator.z(), colorModulator.w(), offset.x(), offset.y(), offset.z(), bounds.minX, bounds.minY, bounds.minZ,
                bounds.maxX, bounds.maxY, bounds.maxZ));
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            held--;
        }
    }

    /** The uploads and draws since the last call, in order (for the host's frame command). */
    public static List<String> takeRecord() {
        List<String> record = List.copyOf(RECORD);
        RECORD.clear();
        return record;
    }

    /** How many buffers are open, holding GPU memory. */
    public static int held() {
        return held;
    }
}
