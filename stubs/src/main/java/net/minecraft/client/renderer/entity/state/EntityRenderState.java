// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracted from an entity for the frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public static final class ShadowPiece {
    }

    public static final class LeashState {
    }
}
