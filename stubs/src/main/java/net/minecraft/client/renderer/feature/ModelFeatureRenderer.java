// Stand-in for Minecraft's ModelFeatureRenderer: draws the submitted models, and the crumbling overlay on them.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public static final class CrumblingOverlay {
    }
}
