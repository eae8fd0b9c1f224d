// Stand-in for Minecraft's BakedQuad: one quad of a baked model, its four corners, its face and its material.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(List<Vector3fc> positions, Direction direction, MaterialInfo materialInfo) {
    /** The tint layer the quad takes its colour from (-1: none), and the render type it is drawn with as an item. */
    public record MaterialInfo(int tintIndex, RenderType itemRenderType) {
        public boolean isTinted() {
            return tintIndex != -1;
        }
    }
}
