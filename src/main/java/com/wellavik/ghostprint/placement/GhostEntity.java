/*
 * Tracks one schematic entity for a placement: a client-side preview built once from the schematic
 * data at the origin, plus whether a matching entity already exists in the world. check() builds
 * the preview if needed, asks EntityMatcher for a match in the level and reports only changes of
 * the placed flag.
 */
package com.wellavik.ghostprint.placement;

import com.wellavik.ghostprint.schematic.SchematicEntity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/** One entity of the schematic: its placed state and a lazily built preview. */
public final class GhostEntity {

    /**
     * Previews take ids counting down from -1,000,001, so each one is distinct from the others.
     */
    private static final AtomicInteger PREVIEW_IDS = new AtomicInteger(-1_000_000);

    private final SchematicEntity source;
    private final BlockPos origin;
    private final int layer;

    @Nullable
    private Entity preview;

    private boolean previewFailed;
    private boolean placed;

    GhostEntity(SchematicEntity source, BlockPos origin) {
        this.source = source;
        this.origin = origin;
        this.layer = source.layer();
    }

    public SchematicEntity source() {
        return source;
    }

    public int layer() {
        return layer;
    }

    public boolean isPlaced() {
        return placed;
    }

    /** The entity to draw, built once; living ones get their body turned to their yaw. */
    public @Nullable Entity preview(ClientLevel level) {
        if (preview == null && !previewFailed) {
            preview = EntityMatcher.create(source, level, origin);
            // A failed creation is latched so it isn't retried on every call.
            previewFailed = preview == null;
            if (preview != null) {
                preview.setId(PREVIEW_IDS.decrementAndGet());
                if (preview instanceof LivingEntity living) {
                    // Setting both the current and previous body rotation keeps the first frame
                    // from turning the body in from another angle.
                    living.yBodyRot = living.yBodyRotO = living.getYRot();
                }
            }
        }
        return preview;
    }

    /** Re-checks the world; true when the placed state changed. */
    boolean check(ClientLevel level) {
        Entity wanted = preview(level);
        boolean now = wanted != null && EntityMatcher.existsIn(level, wanted);
        // Returns false when the placed state is unchanged, so callers only react to changes.
        if (now == placed) return false;
        placed = now;
        return true;
    }
}
