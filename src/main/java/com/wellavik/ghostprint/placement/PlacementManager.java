package com.wellavik.ghostprint.placement;

import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.schematic.Schematic;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

import org.jspecify.annotations.Nullable;

/**
 * Owns the placed {@link Placement}, its local visibility, its lock, and the layer (Y slice) the user is
 * focusing.
 *
 * <p>{@link #changes} is bumped on every user-visible change so callers can detect changes with a cheap
 * integer compare instead of per-field diffing.
 */
public final class PlacementManager {

	/** Budget per client tick for the placement's world scan. */
	private static final int SCAN_BUDGET_PER_TICK = 32_768;

	private @Nullable Placement placement;
	private boolean visible = true;
	private boolean locked;
	private LayerMode layerMode = LayerMode.ALL;
	private int layerY;
	private int changes;

	public @Nullable Placement placement() {
		return this.placement;
	}

	public boolean hasPlacement() {
		return this.placement != null;
	}

	/** Places {@code schematic} at {@code origin} and resets its visibility, lock, and layer. */
	public void place(Schematic schematic, String name, Path file, BlockPos origin) {
		// The level can be null here; tick() still runs the scan on this placement once a level is
		// passed in.
		ClientLevel level = Minecraft.getInstance().level;

		this.placement = new Placement(schematic, name, file, origin);

		if (level != null) {
			this.placement.scanInitial(level);
		}

		// The layer focus starts at the model's bottom, which is also clampLayerY's lower bound.
		this.layerY = origin.getY();
		this.layerMode = LayerMode.ALL;
		this.visible = true;
		this.locked = false;
		this.changes++;
	}

	/**
	 * Restores a previously saved placement along with its transform, layer, and flags. The transform is
	 * only applied when a level is loaded.
	 */
	public void restore(
		Schematic schematic,
		String name,
		Path file,
		BlockPos origin,
		Rotation rotation,
		Mirror mirror,
		LayerMode layerMode,
		int layerY,
		boolean visible,
		boolean locked
	) {
		ClientLevel level = Minecraft.getInstance().level;

		this.placement = new Placement(schematic, name, file, origin);
		if (level != null) {
			// With no level loaded, the saved rotation and mirror are dropped and the placement
			// keeps its fresh transform.
			this.placement.setTransform(rotation, mirror, level);
		}

		this.layerMode = layerMode;
		this.layerY = layerY;
		this.visible = visible;
		this.locked = locked;
		// Clamp after every field is assigned, so a saved layerY outside the model is pulled back
		// into range.
		this.clampLayerY();
		this.changes++;
	}

	public void clear() {
		// Visibility, layer mode and layerY are left as they were; place and restore reset them.
		this.placement = null;
		this.locked = false;
		this.changes++;
	}

	/** Bumped by every user-visible mutation. */
	public int changes() {
		return this.changes;
	}

	/** Continues the world scan of the current placement, if any. Call once per client tick. */
	public void tick(ClientLevel level) {
		if (this.placement != null) {
			this.placement.scan(level, SCAN_BUDGET_PER_TICK);
		}
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		this.changes++;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		this.changes++;
	}

	/** Announces a refused move when the ghost is locked and returns whether it is locked. */
	private boolean refuseIfLocked() {
		if (this.locked) {
			Ghostprint.actionBar("The ghost is locked. Unlock it in the Ghostprint menu to move it");
		}

		return this.locked;
	}

	public LayerMode layerMode() {
		return this.layerMode;
	}

	public void setLayerMode(LayerMode mode) {
		this.layerMode = mode;
		this.clampLayerY();
		this.changes++;
	}

	public int layerY() {
		return this.layerY;
	}

	public void setLayerY(int y) {
		this.layerY = y;
		this.clampLayerY();
		this.changes++;
	}

	/** Moves the layer focus. Returns false when all layers are shown and nothing moved. */
	public boolean moveLayer(int delta) {
		if (this.layerMode == LayerMode.ALL)
			return false;

		// setLayerY clamps, so a move past the top or bottom stays at the edge but still returns
		// true.
		this.setLayerY(this.layerY + delta);
		return true;
	}

	/** Keeps {@link #layerY} inside the model's vertical bounds. */
	private void clampLayerY() {
		// With no placement, layerY is left untouched. For example, with origin Y 64 and max Y 73,
		// a layerY of 80 becomes 73.
		if (this.placement != null)
			this.layerY = Mth.clamp(this.layerY, this.placement.origin().getY(), this.placement.max().getY());
	}

	/** The lowest model-local Y the layer mode shows; the very bottom when nothing is focused. */
	public int minVisibleLayer() {
		if (this.placement == null)
			return 0;

		// For example, layerY 70 and origin Y 64 give local 6, so SINGLE shows only model layer 6.
		// A negative local is floored to 0.
		int local = this.layerY - this.placement.origin().getY();
		return switch (this.layerMode) {
			case ALL, BELOW -> 0;
			case ABOVE, SINGLE -> Math.max(0, local);
		};
	}

	/** The highest model-local Y the layer mode shows; the very top when nothing is focused. */
	public int maxVisibleLayer() {
		// A max of -1 with a min of 0 gives an empty range when nothing is placed.
		if (this.placement == null)
			return -1;

		int top = this.placement.view().height() - 1;
		int local = this.layerY - this.placement.origin().getY();
		return switch (this.layerMode) {
			case ALL, ABOVE -> top;
			case BELOW, SINGLE -> Math.min(top, local);
		};
	}

	/** The layer mode's label, with the focused layer's world Y substituted in when one is needed. */
	public String describeLayers() {
		return this.layerMode == LayerMode.ALL
			? this.layerMode.label()
			: this.layerMode.label().replace("Y", "Y=" + this.layerY);
	}

	public void moveBy(int dx, int dy, int dz) {
		Placement current = this.placement;
		ClientLevel level = Minecraft.getInstance().level;
		// The lock check comes last, so the locked message only appears when a move was otherwise
		// possible.
		if (current == null || level == null || this.refuseIfLocked()) {
			return;
		}

		current.moveTo(current.origin().offset(dx, dy, dz), level);
		// The focus shifts with the model so the same model-local layer stays focused, e.g. dy +3
		// moves layerY from 70 to 73.
		this.layerY += dy;
		this.clampLayerY();
		this.changes++;
	}

	public void moveTo(BlockPos origin) {
		Placement current = this.placement;
		ClientLevel level = Minecraft.getInstance().level;
		if (current == null || level == null || this.refuseIfLocked()) {
			return;
		}

		// Taken from the origin before the move, so the layer focus follows the vertical shift.
		int dy = origin.getY() - current.origin().getY();

		current.moveTo(origin, level);
		this.layerY += dy;
		this.clampLayerY();
		this.changes++;
	}

	public void rotate(boolean clockwise) {
		Placement current = this.placement;
		ClientLevel level = Minecraft.getInstance().level;
		if (current == null || level == null || this.refuseIfLocked()) {
			return;
		}

		if (clockwise) {
			current.rotateClockwise(level);
		} else {
			current.rotateCounterClockwise(level);
		}

		this.changes++;
		Ghostprint.actionBar("Rotation: " + describeRotation(current));
	}

	public void mirror(boolean xAxis) {
		Placement current = this.placement;
		ClientLevel level = Minecraft.getInstance().level;
		if (current == null || level == null || this.refuseIfLocked()) {
			return;
		}

		current.mirror(xAxis, level);
		this.changes++;
		// For example, LEFT_RIGHT is shown as "left/right".
		Ghostprint.actionBar("Mirror: " + current.mirror().name().toLowerCase(Locale.ROOT).replace('_', '/') + ", rotation: " + describeRotation(current));
	}

	private static String describeRotation(Placement placement) {
		return switch (placement.rotation()) {
			// COUNTERCLOCKWISE_90 is reported as its clockwise equivalent, 270°.
			case NONE -> "0°";
			case CLOCKWISE_90 -> "90°";
			case CLOCKWISE_180 -> "180°";
			case COUNTERCLOCKWISE_90 -> "270°";
		};
	}
}
