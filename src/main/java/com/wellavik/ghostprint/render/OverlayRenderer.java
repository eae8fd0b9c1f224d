package com.wellavik.ghostprint.render;

import com.wellavik.ghostprint.input.GhostTarget;
import com.wellavik.ghostprint.placement.LayerMode;
import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.selection.Selection;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Selection/placement/target outlines via vanilla's {@link Gizmos} API. Selection corners are red/blue,
 * the selection box white, the placement box purple, the hovered block white, and placement-check issues
 * tint it red / orange / violet.
 */
public final class OverlayRenderer {
	private static final int SELECTION_COLOR = 0xFFFFFFFF;
	private static final int POS1_COLOR = 0xFFFF5555;
	private static final int POS2_COLOR = 0xFF5599FF;
	private static final int PLACEMENT_COLOR = 0xFF8AB4E8;
	// Translucent plane marking the visible layer boundary.
	private static final int LAYER_COLOR = 0x808AB4E8;
	private static final int TARGET_STROKE = 0xFFFFFFFF;
	// Target tints for placement-check issues.
	static final int WRONG_BLOCK_STROKE = 0xFFFF3030;
	static final int WRONG_STATE_STROKE = 0xFFFFA000;
	static final int EXTRA_STROKE = 0xFFC24DFF;

	private OverlayRenderer() {
	}

	public static void emit(Selection selection, PlacementManager placementManager, @Nullable GhostTarget target) {
		if (selection.pos1() != null) {
			// Corner markers are single blocks inflated by 0.02, so they stay visible over the
			// selection box edges.
			Gizmos.cuboid(selection.pos1(), 0.02f, GizmoStyle.stroke(POS1_COLOR, 3.0f));
		}
		if (selection.pos2() != null) {
			Gizmos.cuboid(selection.pos2(), 0.02f, GizmoStyle.stroke(POS2_COLOR, 3.0f));
		}
		if (selection.isComplete()) {
			// Slightly inflated so the outline sits just outside the selected blocks.
			AABB box = new AABB(
					Vec3.atLowerCornerOf(selection.min()),
					Vec3.atLowerCornerOf(selection.max().offset(1, 1, 1)))
					.inflate(0.01);
			Gizmos.cuboid(box, GizmoStyle.stroke(SELECTION_COLOR, 2.0f));
		}

		Placement placement = placementManager.placement();
		if (placement != null && placementManager.isVisible()) {
			BlockPos o = placement.origin();
			AABB box = new AABB(Vec3.atLowerCornerOf(o), Vec3.atLowerCornerOf(placement.max().offset(1, 1, 1)));
			// Inflated by 0.005, less than the selection's 0.01, so both outlines stay visible
			// when they cover the same blocks.
			Gizmos.cuboid(box.inflate(0.005), GizmoStyle.stroke(PLACEMENT_COLOR, 2.0f));
			int lo = placementManager.minVisibleLayer();
			int hi = placementManager.maxVisibleLayer();
			// Mark the layer cut plane unless all layers are shown.
			if (placementManager.layerMode() != LayerMode.ALL) {
				// BELOW shows layers up to hi, so the plane sits on hi's top face; otherwise it
				// sits on lo's bottom face. Origin y 64 with hi 3 puts it at y 68.
				int layerY = o.getY() + (placementManager.layerMode() == LayerMode.BELOW ? (hi + 1) : lo);
				// A zero-height box, widened only horizontally so its edges clear the placement
				// outline.
				AABB plane = new AABB(box.minX, layerY, box.minZ, box.maxX, layerY, box.maxZ)
						.inflate(0.01, 0.0, 0.01);
				Gizmos.cuboid(plane, GizmoStyle.stroke(LAYER_COLOR, 1.5f));
			}
			// The target is only outlined while a placement exists and is visible.
			emitTarget(target);
		}
	}

	private static void emitTarget(@Nullable GhostTarget target) {
		if (target == null) {
			return;
		}
		// Other statuses use the plain white stroke.
		int color = switch (target.status()) {
			case Placement.WRONG_STATE -> WRONG_STATE_STROKE;
			case Placement.WRONG_BLOCK -> WRONG_BLOCK_STROKE;
			case Placement.EXTRA -> EXTRA_STROKE;
			default -> TARGET_STROKE;
		};
		Gizmos.cuboid(target.pos(), 0.006f, GizmoStyle.stroke(color, 2.5f));
	}
}
