/*
 * PlacementStore keeps the ghost and the selection corners in one JSON object, under keys of the
 * form singleplayer:NAME|dimension or server:ADDRESS|dimension. A change of world or dimension
 * saves the outgoing entry and restores the incoming one. The tests switch worlds with host
 * commands and read the file back with Gson. The last test builds its own manager, selection and
 * store to load hand-written text, then restores the real file in finally.
 */
package com.wellavik.ghostprint.placement;

import static com.wellavik.ghostprint.TestGame.DIR;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.schematic.SpongeSchematicFormat;
import com.wellavik.ghostprint.selection.Selection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

import org.junit.jupiter.api.Test;

/** Ghosts and corners kept per world or server and dimension in config/ghostprint/placements.json. */
class PlacementStoreTest {
	static final Path JSON = DIR.resolve("config/ghostprint/placements.json");
	/**
	 * These are the live client objects the running store works on, so world switches in these
	 * tests save and restore them.
	 */
	final PlacementManager pm = GhostprintClient.placements();
	final Selection sel = GhostprintClient.selection();

	/** Writes a 2×3×1 schematic to schematics/NAME. */
	static Path schematic(String name) throws Exception {
		Path file = DIR.resolve("schematics").resolve(name);
		Files.createDirectories(file.getParent());
		String s = "minecraft:stone";
		// Six states fill a 2×3×1 box along x, then up: dirt sits at x 1 of the bottom row, and
		// every other cell is stone.
		SpongeSchematicFormat.write(PlacementTest.row(2, 3, s, "minecraft:dirt", s, s, s, s), file);
		return file;
	}

	static JsonObject saved() throws Exception {
		return JsonParser.parseString(Files.readString(JSON)).getAsJsonObject();
	}

	@Test
	void eachWorldServerAndDimensionKeepsItsOwnGhostAndCorners() throws Exception {
		Path file = schematic("store-house.schem");
		run("world store-keys");
		pm.place(SpongeSchematicFormat.read(file).schematic(), "House", file, new BlockPos(1, 70, 1));
		pm.rotate(true);
		pm.mirror(false);
		pm.setLayerMode(LayerMode.SINGLE);
		pm.setLayerY(71);
		pm.setVisible(false);
		pm.setLocked(true);
		sel.setPos1(new BlockPos(1, 64, 1));
		sel.setPos2(new BlockPos(4, 66, 4));
		// no tick: leaving the dimension saves the outgoing one
		run("world store-keys the_nether");
		assertFalse(pm.hasPlacement());
		assertNull(sel.pos1());
		// This corner belongs to the nether's entry and should come back only there.
		sel.setPos1(new BlockPos(9, 9, 9));
		run("world store-keys");
		Placement p = pm.placement();
		assertEquals("House", p.name());
		assertEquals(new BlockPos(1, 70, 1), p.origin());
		assertEquals(Rotation.CLOCKWISE_90, p.rotation());
		assertEquals(Mirror.LEFT_RIGHT, p.mirror());
		// The schematic is 2 wide, and the view is 1 wide after the quarter turn, so the rotation
		// was applied again on restore.
		assertEquals(1, p.view().width());
		assertEquals(LayerMode.SINGLE, pm.layerMode());
		assertEquals(71, pm.layerY());
		assertFalse(pm.isVisible());
		assertTrue(pm.isLocked());
		assertEquals(new BlockPos(4, 66, 4), sel.pos2());
		// Rejoining the nether brings back the corner set there, and still no ghost.
		run("disconnect", "world store-keys the_nether");
		assertFalse(pm.hasPlacement());
		assertEquals(new BlockPos(9, 9, 9), sel.pos1());
		// A server key never matches a singleplayer one, so this entry starts with no corners.
		run("server play.example.net");
		assertNull(sel.pos1());
		sel.setPos2(new BlockPos(5, 6, 7));
		run("disconnect");
		JsonObject all = saved();
		JsonObject world = all.getAsJsonObject("singleplayer:store-keys|minecraft:overworld");
		// The file is stored as an absolute path and pos1 as a JSON array of three ints.
		assertEquals(file.toAbsolutePath().toString(), world.get("file").getAsString());
		assertEquals("CLOCKWISE_90", world.get("rotation").getAsString());
		assertEquals("[1,64,1]", world.get("pos1").toString());
		// The nether entry exists because of its corner, but it has no file key because no ghost
		// was placed there.
		assertFalse(all.getAsJsonObject("singleplayer:store-keys|minecraft:the_nether").has("file"));
		assertEquals("[5,6,7]", all.getAsJsonObject("server:play.example.net|minecraft:overworld").get("pos2").toString());
	}

	@Test
	void aMissingFileIsToldAndTheCornersStillComeBack() throws Exception {
		Path file = schematic("store-gone.schem");
		run("world store-gone");
		pm.place(SpongeSchematicFormat.read(file).schematic(), "Gone", file, new BlockPos(0, 70, 0));
		sel.setPos1(new BlockPos(3, 64, 3));
		run("disconnect");
		// The file is deleted only after disconnect, so the saved entry still names it when the
		// world loads again.
		Files.delete(file);
		String out = run("world store-gone");
		assertTrue(out.contains("[chat] [Ghostprint] Couldn't restore your ghost: store-gone.schem no longer exists.\n"), out);
		assertFalse(pm.hasPlacement());
		// The ghost is dropped, yet the corner from the same entry still comes back.
		assertEquals(new BlockPos(3, 64, 3), sel.pos1());
	}

	@Test
	void anEntryWithNeitherGhostNorCornersIsDropped() throws Exception {
		String key = "singleplayer:store-empty|minecraft:overworld";
		run("world store-empty");
		sel.setPos1(new BlockPos(1, 2, 3));
		run("tick");
		// The tick saves an entry holding one corner; after clear(), the next tick's save removes
		// the entry altogether.
		assertTrue(saved().has(key));
		sel.clear();
		run("tick");
		assertFalse(saved().has(key));
	}

	@Test
	void handEditedOrBrokenFilesAreTolerated() throws Exception {
		Path file = schematic("store-edit.schem");
		// A null here means no file existed before, so finally deletes the file instead of writing
		// old bytes back.
		byte[] real = Files.exists(JSON) ? Files.readAllBytes(JSON) : null;
		Files.createDirectories(JSON.getParent());
		try {
			run("world store-edit");
			// The entry points to a real schematic but gives rotation, mirror and layerMode values
			// that are not enum names, and it has no name key.
			Files.writeString(JSON, "{\"singleplayer:store-edit|minecraft:overworld\": {\"file\": "
					+ new JsonPrimitive(file.toAbsolutePath().toString())
					+ ", \"origin\": [0, 70, 0], \"rotation\": \"SIDEWAYS\", \"mirror\": \"BOTH\", \"layerMode\": \"HALF\"}}");
			PlacementManager manager = new PlacementManager();
			PlacementStore store = new PlacementStore(manager, new Selection());
			store.load();
			// Calling onLevelChange with the current level is what applies the loaded entry to
			// this fresh manager.
			store.onLevelChange(Minecraft.getInstance(), Minecraft.getInstance().level);
			// unknown names fall back, a missing name is the file's
			Placement p = manager.placement();
			assertEquals(Rotation.NONE, p.rotation());
			assertEquals(Mirror.NONE, p.mirror());
			assertEquals(LayerMode.ALL, manager.layerMode());
			assertEquals("store-edit.schem", p.name());
			// an unreadable file restores nothing and is replaced by the next save
			Files.writeString(JSON, "{not json");
			Selection selection = new Selection();
			store = new PlacementStore(new PlacementManager(), selection);
			store.load();
			store.onLevelChange(Minecraft.getInstance(), Minecraft.getInstance().level);
			assertNull(selection.pos1());
			selection.setPos1(new BlockPos(1, 1, 1));
			// Load has restored nothing from the broken text, and this save replaces it with valid
			// JSON that holds the new corner.
			store.saveIfChanged();
			assertTrue(saved().has("singleplayer:store-edit|minecraft:overworld"));
		} finally {
			if (real != null) Files.write(JSON, real);
			else Files.deleteIfExists(JSON);
		}
	}
}
