// Stand-in for Minecraft's ItemQuads: the quads of an item's model.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public record ItemQuads(List<BakedQuad> all) {
}
