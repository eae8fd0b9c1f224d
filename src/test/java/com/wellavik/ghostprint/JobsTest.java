/*
 * Runs each job of the mod through TestGame's scripted input (key presses, clicks, typing,
 * teleports, ticks and frames) and checks the printed output, the files under DIR, or the mod's
 * state. Most tests start from newWorld, where a placed ghost lands at 0, 64, 0. place() writes a
 * schematic and double-clicks it in the browser, and grid builds the one-block-long schematics
 * used for this. Tests that change the config or toggle a mode turn it back in a finally block, so
 * later tests see the defaults.
 */
package com.wellavik.ghostprint;

import static com.wellavik.ghostprint.TestGame.DIR;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellavik.ghostprint.config.GhostColor;
import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.schematic.BlockStateStrings;
import com.wellavik.ghostprint.schematic.LitematicFormatTest;
import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicEntity;
import com.wellavik.ghostprint.schematic.SchematicFormats;
import com.wellavik.ghostprint.schematic.SchematicLibrary;
import com.wellavik.ghostprint.schematic.SchematicMetadata;
import com.wellavik.ghostprint.schematic.SpongeSchematicFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

/** One short test a job of the mod, each run from the host's start as a player runs it. */
class JobsTest {
	@Test
	void startLoadsTheModWithItsConfigAndKeys() throws Exception {
		// Checks the startup log and the config file written at start; no world is needed for
		// this.
		assertTrue(TestGame.START_LOG.contains("Loading 1 mod: ghostprint 1.0.0"));
		assertTrue(TestGame.START_LOG.contains("Ghostprint loaded"));
		assertTrue(Files.readString(DIR.resolve("config/ghostprint.json")).contains("\"buildBlocksPerTick\""));
		List<KeyMapping> keys = KeyMapping.ALL.stream().filter(key -> key.getName().startsWith("key.ghostprint.")).toList();
		// Fourteen bindings under key.ghostprint., and the next line checks they all share the one
		// Ghostprint category.
		assertEquals(14, keys.size());
		assertTrue(keys.stream().allMatch(key -> Component.translatable(key.getCategory().translationKey()).getString().equals("Ghostprint")));
	}

	@Test
	void stickSetsTheCornersWithoutBreakingTheBlock() {
		newWorld();
		// Attack on 2 64 3 sets corner 1 and use on 4 64 3 sets corner 2; x 2 to 4 gives the 3x1x1
		// shown.
		String out = run("setblock 2 64 3 minecraft:stone", "setblock 4 64 3 minecraft:stone", "give minecraft:stick",
				"look 2 64 3", "attack", "look 4 64 3", "use");
		assertTrue(out.contains("[action bar] Corner 1 set to 2, 64, 3\n"), out);
		assertTrue(out.contains("[action bar] Corner 2 set to 4, 64, 3  |  3x1x1"), out);
		// The left-click that set corner 1 must leave the stone in place.
		assertEquals("minecraft:stone\n", run("block 2 64 3"));
	}

	@Test
	void newSchematicSavesTheChosenCornersAndAsksBeforeOverwriting() throws Exception {
		newWorld();
		// Corner 1 "Looking at" the log, corner 2 "My position": the block 3 64 2 the player stands in.
		run("setblock 1 64 1 minecraft:oak_log[axis=x]", "setblock 2 64 2 minecraft:chest item=minecraft:diamond*5",
				"summon minecraft:item_frame 3 64 1 facing=north item=minecraft:diamond", "tp 3.5 64 2.5", "look 1 64 1",
				"press G", "click 2", "click 5", "click 9", "type 11 jobsave");
		// 3x1x2 is x 1 to 3, y 64, z 1 to 2; the log and the chest are its two non-air blocks.
		String out = run("click 12");
		assertTrue(out.contains("[chat] [Ghostprint] Saved 'jobsave' (3x1x2, 2 non-air)."), out);
		Schematic saved = SchematicFormats.read(DIR.resolve("schematics/jobsave.schem")).schematic();
		assertEquals("minecraft:oak_log[axis=x]", BlockStateStrings.toString(saved.get(0, 0, 0)));
		// The chest at 2 64 2 sits at local 1, 0, 1 from the min corner 1 64 1.
		assertTrue(saved.blockEntities().get(new BlockPos(1, 0, 1)).data().toString().contains("minecraft:diamond"));
		assertEquals("minecraft:item_frame", saved.entities().get(0).id());
		// The frame's saved position is its world position less the min corner, so it stays within
		// the box's local space.
		assertEquals(new Vec3(2.5, 0.5, 0.96875), saved.entities().get(0).pos());
		// The min corner 1 64 1 less the player's block is the offset; the corner itself the origin.
		assertEquals(new BlockPos(-2, 0, -1), saved.metadata().offset());
		assertEquals(new BlockPos(1, 64, 1), saved.metadata().origin());
		// Saving under the same name again opens the overwrite prompt instead of writing the file.
		assertTrue(run("click 2", "type 11 jobsave", "click 12").contains("Open screen: \"Overwrite?\""));
	}

	@Test
	void browserListsBothFoldersSearchesAndDeletes() throws Exception {
		newWorld();
		// One file in the mod's own folder and one in the WorldEdit folder, to show the browser
		// lists both.
		SpongeSchematicFormat.write(grid(1, "minecraft:stone"), DIR.resolve("schematics/browsing/alpha.schem"));
		SpongeSchematicFormat.write(grid(1, "minecraft:stone"), DIR.resolve("config/worldedit/schematics/browsebeta.schematic"));
		String out = run("press G", "type 1 brows", "screen");
		// The search "brows" matches both files; the WorldEdit one shows its extension and folder
		// in its row.
		assertTrue(out.contains("\"browsing/alpha\"") && out.contains(".schematic  \u00B7  WorldEdit folder  \u00B7  "), out);
		out = run("type 1 browsingnothing", "screen");
		assertTrue(out.contains("No schematics match \"browsingnothing\""), out);
		// The trash icon of the only row asks first; Delete removes the file.
		assertTrue(run("type 1 browsebeta", "clickat 405 55").contains("Open screen: \"Delete schematic?\""));
		assertTrue(run("click 1").contains("[chat] [Ghostprint] Deleted 'browsebeta'."));
		// The delete removed the file from disk, not only from the list.
		assertFalse(Files.exists(DIR.resolve("config/worldedit/schematics/browsebeta.schematic")));
		// The browser reports opening the mod's schematics folder.
		assertTrue(run("click 3").contains("Opening folder " + DIR.resolve("schematics")));
	}

	@Test
	void doubleClickPlacesALitematicAtThePlayersFeet() throws Exception {
		newWorld();
		// One 2x1x1 region: palette ids 1 (stone) and 2 (unknown), two bits each.
		NbtIo.writeCompressed(LitematicFormatTest.litematic(6, LitematicFormatTest.region(LitematicFormatTest.xyz(0, 0, 0),
				LitematicFormatTest.xyz(2, 1, 1), 2, new int[] {1, 2}, "air", "stone", "nope")), DIR.resolve("schematics/placelite.litematic"));

		// Double-clicking the row reports the unknown palette entry, which reads as air, so 1 of
		// the 2 cells holds a block.
		String out = run("press G", "type 1 placelite", "clickat 100 55 double");
		assertTrue(out.contains("1 block type(s) in 'placelite' are unknown in this version and were replaced with air."), out);
		assertTrue(out.contains("Placed 'placelite' at 0, 64, 0 (2x1x1, 1 blocks)."), out);
	}

	@Test
	void ghostIsDrawnWhereBlocksAreMissing() throws Exception {
		newWorld();
		// Four layers of one block each (stone, stone, log, air), with an armor stand at y 3 in
		// the air layer.
		Schematic tower = grid(1, "minecraft:stone", "minecraft:stone", "minecraft:oak_log[axis=y]", "minecraft:air");
		tower.addEntity(new SchematicEntity(SchematicEntity.ARMOR_STAND, new Vec3(0.5, 3, 0.5), new CompoundTag()));
		place("drawtower", tower);
		Vector4f c = GhostprintConfig.get().ghostColorModulator();
		String color = String.format(Locale.ROOT, "color (%.2f, %.2f, %.2f, %.2f)", c.x, c.y, c.z, c.w);
		String out = run("frame");
		// Nothing is built yet, so each of the three block layers gives one cube of 24 vertices (6
		// faces of 4) in the ghost's tint.
		assertEquals(3, count(out, "cull 24 vertices, " + color), out);
		assertEquals(1, count(out, "entity_translucent 24 vertices, " + color), out);
		// Only the changed layer is rebuilt, its old buffer freed: nothing new is uploaded.
		out = run("setblock 0 64 0 minecraft:stone", "tick", "frame");
		// Stone is now real at y 64, so two ghost cubes remain.
		assertEquals(2, count(out, "cull 24 vertices, " + color), out);
		// Layer 0 was rebuilt with nothing to draw, so no buffer is uploaded; two cubes plus the
		// entity mesh make the 3 buffers held.
		assertTrue(out.contains("3 vertex buffers held") && !out.contains("upload"), out);
		// Layer by layer upwards: a wrong block red, a wrong state orange, an extra block violet.
		out = run("setblock 0 65 0 minecraft:dirt", "setblock 0 66 0 minecraft:oak_log[axis=x]", "setblock 0 67 0 minecraft:dirt", "tick", "frame");
		// Layers draw from the bottom up, so the colours appear in layer order: y 65 wrong block,
		// 66 wrong state, 67 extra.
		int red = out.indexOf("color (1.00, 0.19, 0.19,"), orange = out.indexOf("color (1.00, 0.63, 0.00,");
		assertTrue(0 <= red && red < orange && orange < out.indexOf("color (0.76, 0.30, 1.00,"), out);
		// invalidate frees every buffer, so the next frame has to upload them all again.
		assertTrue(run("invalidate", "frame").contains("upload"));
		// At and above layer 3 (y 67): the extra block and the entity.
		out = run("press Y", "press ]", "press ]", "press ]", "frame");
		// Only layer 3 is visible, giving two draws: the extra block's box and the entity mesh.
		assertEquals(2, count(out, "draw "), out);
		// Hiding the ghost stops every draw, since render returns before drawing anything.
		assertTrue(run("press H", "frame").contains("Frame: 0 draws"));
	}

	@Test
	void progressCountsPlacedWrongAndExtraBlocks() throws Exception {
		newWorld();
		// Stone, log, stone and air across x 0 to 3 at y 64.
		place("progress", grid(4, "minecraft:stone", "minecraft:oak_log[axis=y]", "minecraft:stone", "minecraft:air"));
		String out = run("setblock 0 64 0 minecraft:stone", "setblock 1 64 0 minecraft:oak_log[axis=x]",
				"setblock 2 64 0 minecraft:dirt", "setblock 3 64 0 minecraft:dirt", "tick", "hud");
		// x 0 is right, x 1 has the wrong state, x 2 the wrong block, and x 3 is extra: 1 of the 3
		// non-air placed, 3 wrong.
		assertTrue(out.contains("\"1/3 placed (33%), 3 wrong\""), out);
	}

	@Test
	void keysMoveHideLayerRotateAndTheLockRefuses() throws Exception {
		newWorld();
		place("moving", grid(1, "minecraft:stone"));
		// Up moves the ghost one block along the facing, south, so z goes from 0 to 1.
		assertTrue(run("press Up").contains("[action bar] Ghost origin: 0, 64, 1"));
		// ctrl+PageUp moves the ghost 10 up: y 64 to 74.
		assertTrue(run("press ctrl+PageUp").contains("[action bar] Ghost origin: 0, 74, 1"));
		// Facing south, left is east.
		assertTrue(run("press Left").contains("[action bar] Ghost origin: 1, 74, 1"));
		assertTrue(run("press H").contains("[action bar] Ghost hidden"));
		assertTrue(run("press Y").contains("[action bar] Layers: At and above Y=74"));
		assertTrue(run("bind rotate R", "press R").contains("[action bar] Rotation: 90\u00B0"));
		// From 90°, two reverse turns go 90 to 0 to 270.
		assertTrue(run("press shift+R", "press shift+R").contains("[action bar] Rotation: 270\u00B0"));
		// Facing south the mirror flips left/right, facing east front/back: the two make a half turn.
		assertTrue(run("bind mirror M", "press M").contains("[action bar] Mirror: left/right, rotation: 270\u00B0"));
		// Facing east (yaw -90), the second mirror cancels the first and the half turn takes 270
		// to 90.
		assertTrue(run("tp 0.5 64 0.5 -90 0", "press M").contains("[action bar] Mirror: none, rotation: 90\u00B0"));
		// The browser's Rotate, Mirror, Show and Lock.
		String out = run("press G", "click 7", "click 8", "click 9", "click 6", "esc", "press Left");
		assertTrue(out.contains("[action bar] Rotation: 180\u00B0") && out.contains("[action bar] Mirror: front/back, rotation: 180\u00B0"), out);
		assertTrue(out.contains("[action bar] The ghost is locked. Unlock it in the Ghostprint menu to move it"), out);
		// Shown again from the browser, the HUD names the ghost without the hidden mark.
		assertTrue(run("hud").contains("\"moving\"\n"));
		assertTrue(run("press G", "click 11").contains("[chat] [Ghostprint] Ghost removed."));
	}

	@Test
	void outlinesShowSelectionPlacementLayerAndTarget() throws Exception {
		newWorld();
		place("outlined", grid(2, "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone"));
		// Corners 3 64 3 and -2 64 3 make the selection; dirt at 1 64 0 stands where the ghost
		// wants stone.
		run("setblock 3 64 3 minecraft:stone", "setblock -2 64 3 minecraft:stone", "setblock 1 64 0 minecraft:dirt",
				"give minecraft:stick", "look 3 64 3", "attack", "look -2 64 3", "use");
		// At and below layer 0: the plane on its top face, y 65; the wrong block targeted, in red.
		String out = run("press Y", "press Y", "tp 0.5 64 -3.5", "look 1 64 0", "tick", "frame");
		// Each stroke must appear in the frame's outline log: the selection, the placement, the
		// layer plane at y 65, and the targeted wrong block.
		for (String stroke : new String[] {"#FFFF5555 width 3.0", "#FF5599FF width 3.0", "#FFFFFFFF width 2.0",
				"#FF8AB4E8 width 2.0", "65.0, -0.01 -> 2.01, 65.0, 1.01], stroke #808AB4E8 width 1.5",
				"block 1, 64, 0 inflated 0.006, stroke #FFFF3030 width 2.5"}) {
			assertTrue(out.contains(stroke), stroke + " in " + out);
		}
	}

	@Test
	void hudShowsProgressTargetAndSelection() throws Exception {
		newWorld();
		// Stone and log in two layers, with an armor stand on the upper layer.
		Schematic headsup = grid(2, "minecraft:stone", "minecraft:oak_log[axis=y]");
		headsup.addEntity(new SchematicEntity(SchematicEntity.ARMOR_STAND, new Vec3(0.5, 1, 0.5), new CompoundTag()));
		place("headsup", headsup);
		// The log at 1 64 0 with axis x, against the ghost's axis y, is the one wrong state; N
		// turns easy place on, and the last N turns it off again.
		String out = run("setblock 1 64 0 minecraft:oak_log[axis=x]", "setblock 2 64 2 minecraft:stone", "give minecraft:stick",
				"look 2 64 2", "attack", "press N", "tp 0.5 64 -3.5", "look 1 64 0", "tick", "hud", "press N");
		for (String line : new String[] {"\"headsup\"", "\"0/2 placed (0%), 1 wrong\"", "\"0/1 entities placed\"", "\"All layers\"",
				"\"Easy place ON\"", "\"Oak Log: axis x \u2192 y\"", "\"Selection: 1x1x1\""}) {
			assertTrue(out.contains(line), line + " in " + out);
		}
		try {
			// Option 3 off hides the HUD; the finally turns it back on for later tests.
			assertTrue(run("modmenu", "option 3 false", "esc", "hud").contains("HUD: nothing drawn"));
		} finally {
			run("modmenu", "option 3 true", "esc");
		}
	}

	@Test
	void pickKeySelectsTheGhostsItem() throws Exception {
		newWorld();
		// Air at 0 64 0 and a log at 1 64 0, so looking at 1 64 0 targets the ghost's log.
		place("picking", grid(2, "minecraft:air", "minecraft:oak_log[axis=y]"));
		// With no log in the inventory, pick only reports it.
		assertTrue(run("look 1 64 0", "pick").contains("[action bar] No Oak Log in your inventory"));
		String out = run("give minecraft:oak_log", "slot 4", "pick", "inventory");
		// After the log is given and slot 4 is chosen, pick leaves the log in slot 0.
		assertTrue(out.contains("0*: 1 minecraft:oak_log"), out);
	}

	@Test
	void easyPlacePlacesTheGhostsExactState() throws Exception {
		newWorld();
		// Stairs facing west with half top, a state easy place has to copy exactly.
		place("easystairs", grid(2, "minecraft:air", "minecraft:oak_stairs[facing=west,half=top]"));
		assertTrue(run("press N").contains("[action bar] Easy place: ON"));
		try {
			// Toggling easy place writes the config file at once.
			assertTrue(Files.readString(DIR.resolve("config/ghostprint.json")).contains("\"easyPlace\": true"));
			run("give minecraft:oak_stairs", "look 1 64 0", "use");
			assertEquals("minecraft:oak_stairs[facing=west,half=top]\n", run("block 1 64 0"));
		} finally {
			// N again turns easy place off for later tests.
			run("press N");
		}
	}

	@Test
	void materialListCountsAndWritesItsFile() throws Exception {
		newWorld();
		// The double slab counts as 2 slabs and the candles as 3, for 5 items in all.
		SpongeSchematicFormat.write(grid(2, "minecraft:oak_slab[type=double]", "minecraft:candle[candles=3]"),
				DIR.resolve("schematics/materials job.schem"));
		String out = run("press G", "type 1 materials job", "clickat 385 55", "screen");
		assertTrue(out.contains("Oak Slab: 2, under 1 stack, 0.04 shulker boxes") && out.contains("Candle: 3,"), out);
		run("click 1");
		// 5 items of two kinds take 2 stacks, one per kind.
		assertTrue(Files.readString(DIR.resolve("schematics/materials/materials job.txt")).contains("Total: 5 items, 2 stacks"));
	}

	@Test
	void buildSetsTheGhostInCreativeSingleplayer() throws Exception {
		newWorld();
		place("builder", grid(2, "minecraft:stone", "minecraft:chest"));
		// In creative mode the browser's build button starts the build, and four ticks run it to
		// the end.
		String out = run("gamemode creative", "press G", "tick", "click 10", "tick 4");
		assertTrue(out.contains("[chat] [Ghostprint] Building 'builder' (2 blocks)..."), out);
		assertTrue(out.contains("[action bar] Building builder |||||||||||||||||||| 100%"), out);
		assertTrue(out.contains("[chat] [Ghostprint] Built 'builder' (2 blocks changed)."), out);
		// The chest is placed with facing north and an empty block entity.
		assertEquals("minecraft:chest[facing=north] {}\n", run("block 1 64 0"));
	}

	@Test
	void settingsApplyAtOnceAndSaveOnClose() throws Exception {
		newWorld();
		String out = run("modmenu", "screen");
		assertTrue(out.contains("Screen \"Ghostprint Settings\"") && out.contains("\"Ghost opacity: 60%\""), out);
		try {
			// Options apply at once: opacity 25 is already 0.25 in the config before the screen
			// closes.
			run("option 1 25", "option 2 RED", "option 5 7");
			assertEquals(0.25f, GhostprintConfig.get().opacity());
			// Closing the screen writes the file, where option 5 set to 7 is stored as 7000 blocks
			// per tick.
			run("esc");
			String json = Files.readString(DIR.resolve("config/ghostprint.json"));
			assertTrue(json.contains("\"opacityPercent\": 25") && json.contains("\"ghostTint\": \"RED\"")
					&& json.contains("\"buildBlocksPerTick\": 7000"), json);
			assertTrue(run("press G", "click 4").contains("Open screen: \"Ghostprint Settings\""));
		} finally {
			// Back to the defaults the other tests expect, and saved so the file matches too.
			GhostprintConfig.get().opacityPercent = 60;
			GhostprintConfig.get().ghostTint = GhostColor.NATURAL;
			GhostprintConfig.get().buildBlocksPerTick = 10_000;
			GhostprintConfig.save();
		}
	}

	@Test
	void ghostAndSelectionAreRememberedPerWorld() throws Exception {
		String world = newWorld();
		place("remembered", grid(1, "minecraft:stone"));
		run("setblock 2 64 2 minecraft:stone", "give minecraft:stick", "look 2 64 2", "attack");
		// Hidden from the browser, which runs no tick: the save as the client stops keeps it.
		run("press G", "click 9", "esc", "quit");
		JsonObject saved = JsonParser.parseString(Files.readString(DIR.resolve("config/ghostprint/placements.json")))
				.getAsJsonObject().getAsJsonObject("singleplayer:" + world + "|minecraft:overworld");
		assertFalse(saved.get("visible").getAsBoolean(), saved.toString());
		run("disconnect");
		// A different new world starts with no ghost; reopening the first brings back the hidden
		// ghost and corner 1.
		newWorld();
		assertFalse(GhostprintClient.placements().hasPlacement());
		run("world " + world);
		assertTrue(run("hud").contains("\"remembered (hidden)\""));
		assertEquals(new BlockPos(2, 64, 2), GhostprintClient.selection().pos1());
	}

	@Test
	void publicCallsMoveTheGhostAndFindSchematics() throws Exception {
		newWorld();
		place("Public Call", grid(1, "minecraft:stone"));
		run("tp 3.5 64 5.5");
		// Called directly rather than through a key, as other code could call it.
		GhostprintActions.moveGhostToPlayer();
		assertEquals(new BlockPos(3, 64, 5), GhostprintClient.placements().placement().origin());
		// The lower-case file name still finds "Public Call", so the lookup ignores case.
		assertEquals("Public Call", SchematicLibrary.find("public call.schem").orElseThrow().name());
	}

	/** A schematic one block long: the states row by row, bottom row first, each row {@code width} wide. */
	private static Schematic grid(int width, String... states) {
		// Height is states.length / width, and state i goes to x = i % width, y = i / width: width
		// 2 with a, b, c, d puts a and b on y 0, c and d on y 1.
		Schematic schematic = new Schematic(width, states.length / width, 1, SchematicMetadata.empty("grid"));
		for (int i = 0; i < states.length; i++) {
			schematic.set(i % width, i / width, 0, BlockStateStrings.parse(states[i], 0));
		}
		return schematic;
	}

	/** Saves the schematic and places it from the browser, as a player double-clicks its row: at the player's feet. */
	private static void place(String name, Schematic schematic) throws IOException {
		SpongeSchematicFormat.write(schematic, DIR.resolve("schematics/" + name + ".schem"));
		// Typing the name filters the browser, then a double-click places the ghost at the
		// player's feet.
		String out = run("press G", "type 1 " + name, "clickat 100 55 double");
		assertTrue(out.contains("Placed '" + name + "'"), out);
	}

	private static int count(String text, String part) {
		// A limit of -1 keeps trailing empty pieces, so n matches always give n + 1 pieces, even
		// when a match ends the text.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
