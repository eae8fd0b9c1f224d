package com.wellavik.ghostprint;

import com.wellavik.ghostprint.placement.Placement;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicCapture;
import com.wellavik.ghostprint.schematic.SchematicFormats;
import com.wellavik.ghostprint.schematic.SchematicLibrary;
import com.wellavik.ghostprint.schematic.SpongeSchematicFormat;
import com.wellavik.ghostprint.selection.Selection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/**
 * User-facing actions shared by several entry points, so each goes through the same validation and messaging.
 */
public final class GhostprintActions {

	/** Largest accepted |x|/|y|/|z| paste offset on load; see {@link #pasteOffset}. */
	private static final int MAX_OFFSET = 64;

	private GhostprintActions() {
	}

	/**
	 * Captures the current selection and saves it as {@code rawName}.
	 *
	 * @param overwrite replace an existing schematic with the same name instead of refusing
	 * @return {@code true} if the schematic was saved; errors are reported to the player either way
	 */
	public static boolean saveSelection(String rawName, boolean overwrite) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		Selection selection = GhostprintClient.selection();
		// Not in a world, so there is nobody to report to; fail without a message.
		if (level == null || player == null) {
			return false;
		}
		if (!selection.isComplete()) {
			Ghostprint.error("Select two corners first: hold a stick and left-click / right-click, or enter them in New schematic.");
			return false;
		}

		// Check emptiness after sanitizing, because a non-empty input can sanitize to nothing.
		String name = SchematicLibrary.sanitizeName(rawName);
		if (name.isEmpty()) {
			Ghostprint.error("Please give the schematic a name.");
			return false;
		}

		// Both corners are inclusive, so add 1 per axis: min (0,0,0) and max (9,4,2) give a 10x5x3
		// selection.
		BlockPos size = selection.max().subtract(selection.min()).offset(1, 1, 1);
		// Each side must fit in an unsigned 16-bit value. A side of 65536 is refused here, before
		// any capture work is done.
		if (size.getX() > 0xFFFF || size.getY() > 0xFFFF || size.getZ() > 0xFFFF) {
			Ghostprint.error("Selection is too big (max 65535 blocks per side).");
			return false;
		}

		Path path = SchematicLibrary.pathFor(name);
		// Checked before capturing, so a refused name costs no capture or write.
		if (Files.exists(path) && !overwrite) {
			Ghostprint.error("'" + name + "' already exists.");
			return false;
		}

		SchematicCapture.Result result;
		try {
			result = SchematicCapture.capture(
					level,
					selection.pos1(),
					selection.pos2(),
					player.blockPosition(),
					name,
					player.getGameProfile().name()
			);
			SpongeSchematicFormat.write(result.schematic(), path);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error rather than an Exception and needs catching separately.
			Ghostprint.LOGGER.error("Ran out of memory saving schematic {}", path, e);
			Ghostprint.error("Selection is too big to save with the memory Minecraft has ("
					+ selection.describeSize() + ").");
			return false;
		} catch (IOException | RuntimeException e) {
			Ghostprint.LOGGER.error("Failed to save schematic {}", path, e);
			Ghostprint.error("Could not save '" + name + "': " + e.getMessage());
			return false;
		}

		Ghostprint.info("Saved '" + name + "' (" + selection.describeSize()
				+ ", " + result.schematic().countNonAir() + " non-air).");
		// The save has already succeeded. Unloaded chunks only add a red warning and still return
		// true.
		if (result.unloadedChunks() > 0) {
			Ghostprint.error("Warning: " + result.unloadedChunks()
					+ " chunk(s) in the selection weren't loaded and were saved as air.");
		}
		return true;
	}

	/**
	 * Loads a schematic file from disk on the calling thread, reporting errors to the player as needed.
	 */
	public static Optional<Schematic> load(SchematicLibrary.Entry entry) {
		try {
			SchematicFormats.LoadResult result = SchematicFormats.read(entry.path());
			// Unknown blocks do not fail the load; the schematic is still returned, with air in
			// their place.
			if (result.unknownBlocks() > 0) {
				Ghostprint.error(result.unknownBlocks() + " block type(s) in '" + entry.name()
						+ "' are unknown in this version and were replaced with air.");
			}
			return Optional.of(result.schematic());
		} catch (IOException | RuntimeException e) {
			Ghostprint.LOGGER.error("Failed to load schematic {}", entry.path(), e);
			Ghostprint.error("Could not load '" + entry.name() + "': " + e.getMessage());
			return Optional.empty();
		}
	}

	/**
	 * Loads a schematic and places it at the player's feet immediately.
	 *
	 * @return true if the schematic was placed, false if loading failed (the error is reported)
	 *     or there is no player to paste for
	 */
	public static boolean loadAndPlace(SchematicLibrary.Entry entry) {
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) {
			return false;
		}
		Optional<Schematic> loaded = load(entry);
		if (loaded.isEmpty()) {
			return false;
		}
		Schematic schematic = loaded.get();
		// Origin is the player's feet plus the accepted offset. A player at (100,64,-20) with
		// offset (2,0,-3) gives (102,64,-23).
		BlockPos origin = player.blockPosition().offset(pasteOffset(schematic));
		PlacementManager manager = GhostprintClient.placements();
		manager.place(schematic, entry.name(), entry.path(), origin);
		// Read after place; if no placement is active, the message reports 0 blocks.
		Placement placement = manager.placement();
		Ghostprint.info("Placed '" + entry.name() + "' at " + origin.getX() + ", " + origin.getY()
				+ ", " + origin.getZ() + " (" + schematic.width() + "x" + schematic.height() + "x" + schematic.length()
				+ ", " + (placement != null ? placement.totalBlocks() : 0) + " blocks).");
		return true;
	}

	/**
	 * Where a freshly loaded schematic lands relative to the loading player: its saved capture offset,
	 * but only when every axis is within {@link #MAX_OFFSET}; otherwise it starts at the player's feet.
	 */
	private static BlockPos pasteOffset(Schematic schematic) {
		BlockPos offset = schematic.metadata().offset();
		// The bound is inclusive per axis: (64,0,-64) is kept, while (0,65,0) falls back to ZERO
		// for every axis.
		boolean usable = Math.abs(offset.getX()) <= MAX_OFFSET
				&& Math.abs(offset.getY()) <= MAX_OFFSET
				&& Math.abs(offset.getZ()) <= MAX_OFFSET;
		return usable ? offset : BlockPos.ZERO;
	}

	/** Moves the loaded ghost to the player's position. */
	public static void moveGhostToPlayer() {
		LocalPlayer player = Minecraft.getInstance().player;
		PlacementManager manager = GhostprintClient.placements();
		Placement placement = manager.placement();
		if (player == null || placement == null) {
			return;
		}
		// Apply the saved paste offset only when the ghost is untransformed.
		boolean untransformed = placement.rotation() == Rotation.NONE && placement.mirror() == Mirror.NONE;
		BlockPos target = player.blockPosition().offset(untransformed ? pasteOffset(placement.source()) : BlockPos.ZERO);
		manager.moveTo(target);
		// A locked ghost stays put, and moveTo has already said so.
		if (manager.isLocked()) {
			return;
		}
		BlockPos origin = placement.origin();
		Ghostprint.actionBar("Ghost moved to " + origin.getX() + ", " + origin.getY() + ", " + origin.getZ());
	}

	/** Removes the active schematic, if any, and reports it. */
	public static void unload() {
		PlacementManager manager = GhostprintClient.placements();
		// Nothing is reported when no ghost is loaded.
		if (manager.hasPlacement()) {
			manager.clear();
			Ghostprint.info("Ghost removed.");
		}
	}
}
