// Stand-in for Minecraft's QuadParticleRenderState: the frame's quad particles.
package net.minecraft.client.renderer.state.level;

public class QuadParticleRenderState {
}
