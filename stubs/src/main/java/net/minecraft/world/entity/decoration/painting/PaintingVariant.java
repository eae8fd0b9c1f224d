// Stand-in for Minecraft's PaintingVariant: the stand-in knows variants by id only.
package net.minecraft.world.entity.decoration.painting;

public final class PaintingVariant {
    private PaintingVariant() {
    }
}
