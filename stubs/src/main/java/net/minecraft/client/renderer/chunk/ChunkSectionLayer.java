// Stand-in for Minecraft's ChunkSectionLayer: the layers a chunk section's blocks are drawn in.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    CUTOUT,
    TRANSLUCENT
}
