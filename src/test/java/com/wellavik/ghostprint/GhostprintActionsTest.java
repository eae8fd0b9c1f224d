/*
 * Drives GhostprintActions in a fresh test world and checks the exact chat or action-bar text each
 * call prints. The first test walks saveSelection through its refusals in the order they are
 * reached: no corners, an over-long side, a blank name, an existing file. It ends with a save that
 * crosses an unloaded chunk. The second test loads schematics written here with chosen offsets,
 * then moves, rotates, locks and removes the ghost. Files a test makes are deleted in finally
 * blocks, so a failing run leaves nothing behind for the next.
 */
package com.wellavik.ghostprint;

import static com.wellavik.ghostprint.TestGame.capture;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicLibrary;
import com.wellavik.ghostprint.schematic.SchematicMetadata;
import com.wellavik.ghostprint.schematic.SpongeSchematicFormat;
import com.wellavik.ghostprint.selection.Selection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class GhostprintActionsTest {
	/**
	 * Prefix of each chat message the actions send, as it appears in the captured output.
	 */
	private static final String CHAT = "[chat] [Ghostprint] ";

	/** Saves the selection as name; returns the chat it printed, with whether it saved. */
	private static String save(String name, boolean overwrite) {
		// A one-element array, because the lambda can't assign a local; it carries saveSelection's
		// result out of capture.
		boolean[] saved = new boolean[1];
		String chat = capture(() -> saved[0] = GhostprintActions.saveSelection(name, overwrite));
		// A refused save yields "false [chat] [Ghostprint] ...\n", so one assertEquals checks both
		// the result and the message.
		return saved[0] + " " + chat;
	}

	@Test
	void saveSelectionRefusesOrWarnsWithTheReason() throws Exception {
		// A fresh world, so no corners are set yet and the first call hits the first refusal.
		newWorld();
		Selection selection = GhostprintClient.selection();
		assertEquals("false " + CHAT + "Select two corners first: hold a stick and left-click / right-click, or enter them in New schematic.\n",
				save("actions-a", false));
		selection.setPos1(new BlockPos(0, 64, 0));
		// z from 0 to 65535 spans 65536 blocks, one more than the limit the message names.
		selection.setPos2(new BlockPos(0, 64, 65535));
		assertEquals("false " + CHAT + "Selection is too big (max 65535 blocks per side).\n", save("actions-a", false));
		// x 0 to 2 makes the size fine again, so the name " . .schem" is what gets refused.
		selection.setPos2(new BlockPos(2, 64, 0));
		assertEquals("false " + CHAT + "Please give the schematic a name.\n", save(" . .schem", false));
		// The path is taken before the try so the finally can delete the file whatever fails.
		Path path = SchematicLibrary.pathFor("actions-a");
		try {
			// 3x1x1 with 0 non-air, because nothing has been placed in those three cells yet.
			assertEquals("true " + CHAT + "Saved 'actions-a' (3x1x1, 0 non-air).\n", save("actions-a", false));
			// The same name without overwrite is refused; the later save passes true to replace
			// the file.
			assertEquals("false " + CHAT + "'actions-a' already exists.\n", save("actions-a", false));
			// Chunk 1 0 (x 16-31) is unloaded: saved all the same, with a warning.
			run("setblock 2 64 0 minecraft:stone", "unload 1 0");
			// x 0 to 17 is 18 wide and reaches into chunk 1 (x 16 to 31); the stone at x 2 is the
			// one non-air block.
			selection.setPos2(new BlockPos(17, 64, 0));
			assertEquals("true " + CHAT + "Saved 'actions-a' (18x1x1, 1 non-air).\n"
					+ CHAT + "Warning: 1 chunk(s) in the selection weren't loaded and were saved as air.\n", save("actions-a", true));
			// Loading the file back shows that the overwrite holds the whole 18-wide box, the
			// unloaded part included.
			assertEquals(18, GhostprintActions.load(entry(path)).orElseThrow().width());
		} finally {
			Files.deleteIfExists(path);
		}
	}

	private static SchematicLibrary.Entry entry(Path path) {
		// Builds a library entry by hand for a file already at path; "schematics" and 0 are passed
		// as they stand.
		return new SchematicLibrary.Entry(path, SchematicLibrary.stripExtension(path.getFileName().toString()), "schematics", 0);
	}

	/** Writes a one-stone schematic saved with the given offset. */
	private static SchematicLibrary.Entry write(String name, BlockPos offset) throws Exception {
		// No origin is given, so only the saved offset can steer where loadAndPlace puts it.
		Schematic schematic = new Schematic(1, 1, 1, new SchematicMetadata(name, "", 0, offset, null));
		schematic.set(0, 0, 0, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
		Path path = SchematicLibrary.pathFor(name);
		SpongeSchematicFormat.write(schematic, path);
		return entry(path);
	}

	@Test
	void loadAndPlaceKeepsTheSavedOffsetOnlyWithin64AndOnlyUntransformed() throws Exception {
		newWorld();
		// An offset of 64 on x and z sits at the bound and is kept; "far" has -65 on y, so it
		// lands on the player's block 0, 64, 0.
		SchematicLibrary.Entry near = write("actions-near", new BlockPos(64, 0, -64));
		SchematicLibrary.Entry far = write("actions-far", new BlockPos(3, -65, 2));
		SchematicLibrary.Entry bad = entry(SchematicLibrary.pathFor("actions-bad"));
		try {
			// Plain text under a schematic name, so loading fails: the reason goes to chat and no
			// ghost is placed.
			Files.writeString(bad.path(), "not a schematic");
			String chat = capture(() -> assertFalse(GhostprintActions.loadAndPlace(bad)));
			assertTrue(chat.contains(CHAT + "Could not load 'actions-bad': "), chat);
			assertFalse(GhostprintClient.placements().hasPlacement());
			assertEquals(CHAT + "Placed 'actions-far' at 0, 64, 0 (1x1x1, 1 blocks).\n", capture(() -> GhostprintActions.loadAndPlace(far)));
			assertEquals(CHAT + "Placed 'actions-near' at 64, 64, -64 (1x1x1, 1 blocks).\n", capture(() -> GhostprintActions.loadAndPlace(near)));
		} finally {
			Files.delete(near.path());
			Files.delete(far.path());
			Files.delete(bad.path());
		}
		// The player stands in block 2, 70, -2; near's offset (64, 0, -64) gives 66, 70, -66.
		run("tp 2.5 70 -1.5");
		assertEquals("[action bar] Ghost moved to 66, 70, -66\n", capture(GhostprintActions::moveGhostToPlayer));
		// Once rotated, the saved offset is dropped and the ghost goes to the player's block
		// itself.
		GhostprintClient.placements().rotate(true);
		assertEquals("[action bar] Ghost moved to 2, 70, -2\n", capture(GhostprintActions::moveGhostToPlayer));
		// A locked ghost stays put, with the lock's message alone.
		GhostprintClient.placements().setLocked(true);
		run("tp 9.5 70 9.5");
		assertEquals("[action bar] The ghost is locked. Unlock it in the Ghostprint menu to move it\n",
				capture(GhostprintActions::moveGhostToPlayer));
		assertEquals(CHAT + "Ghost removed.\n", capture(GhostprintActions::unload));
		assertFalse(GhostprintClient.placements().hasPlacement());
		// With no ghost left, unload prints nothing at all.
		assertEquals("", capture(GhostprintActions::unload));
	}
}
