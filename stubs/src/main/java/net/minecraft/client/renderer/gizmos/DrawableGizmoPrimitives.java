// Stand-in for Minecraft's DrawableGizmoPrimitives: the lines and quads gizmos are drawn with, in groups.
package net.minecraft.client.renderer.gizmos;

public class DrawableGizmoPrimitives {
    public static final class Group {
    }
}
