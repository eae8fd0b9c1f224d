// Stand-in for Minecraft's CameraRenderState: the camera as the frame draws it.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
