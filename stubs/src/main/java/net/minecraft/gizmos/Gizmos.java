// Stand-in for Minecraft's Gizmos: debug shapes emitted during a tick and drawn in the frames until the next; the stand-in records them.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class Gizmos {
    private static final List<String> EMITTED = new ArrayList<>();

    private Gizmos() {
    }

    /** The block's cell, grown by {@code inflate} on every side. */
    public static void cuboid(BlockPos pos, float inflate, GizmoStyle style) {
        EMITTED.add("cuboid block " + pos.toShortString() + " inflated " + inflate + ", " + style);
    }

    public static void cuboid(AABB box, GizmoStyle style) {
        EMITTED.add("cuboid " + box + ", " + style);
    }

    /** What was emitted since the last clear (for the host's frame command). */
    public static List<String> emitted() {
        return EMITTED;
    }

    /** Forgets what was emitted: the game does so at the start of each client tick. */
    public static void clear() {
        EMITTED.clear();
    }
}
