// Stand-in for Minecraft's GizmoStyle: how a gizmo is drawn, here its outline's colour and width.
package net.minecraft.gizmos;

public record GizmoStyle(int strokeColor, float strokeWidth) {
    public static GizmoStyle stroke(int color, float width) {
        return new GizmoStyle(color, width);
    }

    @Override
    public String toString() {
        return String.format("stroke #%08X width %s", strokeColor, strokeWidth);
    }
}
