// Stand-in for Minecraft's MovingBlockRenderState: a block moving between cells (pushed by a piston), as drawn.
package net.minecraft.client.renderer.block;

public class MovingBlockRenderState {
}
