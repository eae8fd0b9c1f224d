// Stand-in for Minecraft's OverlayTexture: the overlay (hurt flash, white flash) a vertex can point into; the stand-in has none.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** The overlay coordinates of no overlay. */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
