/*
 * Tests the builder that copies a loaded ghost schematic into the world block by block. The
 * schematic is saved once from a test world. Each test then loads it into a fresh creative world,
 * drives the builder with game ticks, and checks the chat and action-bar text and the resulting
 * blocks and entities. The blocks-per-tick setting is shared config: loadInNewWorld raises it and
 * stop restores it after every test. The saved file is deleted once all tests have run.
 */
package com.wellavik.ghostprint.placement;

import static com.wellavik.ghostprint.TestGame.capture;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.GhostFixture;
import com.wellavik.ghostprint.GhostprintActions;
import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.schematic.SchematicLibrary;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SchematicBuilderTest {
	private static final String CHAT = "[chat] [Ghostprint] ";
	private static final String NAME = "builder-test";
	/**
	 * Captured when the class loads, before any test changes it, so that stop can put the
	 * configured batch size back.
	 */
	private static final int PER_TICK = GhostprintConfig.get().buildBlocksPerTick;

	/** 25x10x10 = 2500 blocks saved from 0 64 3: stone, planks, a chest with diamonds, glass in layer 5, an armor stand. */
	@BeforeAll
	static void save() {
		newWorld();
		run("setblock 0 64 3 minecraft:stone", "setblock 1 64 3 minecraft:oak_planks",
				"setblock 2 64 3 minecraft:chest[facing=north] item=minecraft:diamond*5", "setblock 0 69 3 minecraft:glass",
				"summon minecraft:armor_stand 5.5 64 5.5");
		GhostprintClient.selection().setPos1(new BlockPos(0, 64, 3));
		GhostprintClient.selection().setPos2(new BlockPos(24, 73, 12));
		// Setup fails here if saving returns false, so no test runs against a file that was never
		// written.
		assertTrue(GhostprintActions.saveSelection(NAME, true));
	}

	@AfterAll
	static void delete() throws Exception {
		Files.delete(SchematicLibrary.pathFor(NAME));
	}

	@AfterEach
	void stop() {
		// Cancelling after each test keeps a builder started in one test from still running in the
		// next test's world.
		SchematicBuilder.cancel();
		GhostprintConfig.get().buildBlocksPerTick = PER_TICK;
	}

	/** A new creative world with the ghost loaded where it was saved, built 1000 blocks a tick. */
	private static void loadInNewWorld() {
		newWorld();
		run("gamemode creative");
		// Each y layer of the 25 x 10 footprint holds 250 cells, so a batch of 1000 covers four
		// layers. The 2500 cells then finish in batches at 40%, 80% and 100%.
		GhostprintConfig.get().buildBlocksPerTick = 1000;
		GhostprintActions.loadAndPlace(SchematicLibrary.find(NAME).orElseThrow());
	}

	private static List<String> percents(String out) {
		List<String> found = new ArrayList<>();
		// Matches each action-bar line and captures the digits after a run of exactly 20 '|'
		// characters. It returns the percentages in the order they were printed.
		Matcher matcher = Pattern.compile("\\[action bar\\] Building " + NAME + " \\|{20} (\\d+)%").matcher(out);
		while (matcher.find()) {
			found.add(matcher.group(1));
		}
		return found;
	}

	@Test
	void buildsInBatchesSkippingRightBlocksAndAddingEntitiesOnce() {
		loadInNewWorld();
		// The stone is right already; the chest is too but empty, so it is rewritten.
		run("setblock 0 64 3 minecraft:stone", "setblock 2 64 3 minecraft:chest[facing=north]");
		// Four non-air blocks are counted (stone, planks, chest, glass), even though the stone
		// already matches.
		assertEquals(CHAT + "Building '" + NAME + "' (4 blocks)...\n", capture(SchematicBuilder::start));
		// Four ticks print 0, 40, 80 and 100 percent, but the summary only comes on a fifth tick.
		// The summary counts 3 changes (planks, the emptied chest, glass), skipping the stone.
		String out = run("tick", "tick", "tick", "tick");
		assertEquals(List.of("0", "40", "80", "100"), percents(out));
		assertFalse(out.contains("Built"));
		out = run("tick");
		assertTrue(out.endsWith(CHAT + "Built '" + NAME + "' (3 blocks changed, 1 entity added).\n"), out);
		assertTrue(run("block 2 64 3").contains("minecraft:diamond"));
		// A second build over the finished copy reports a block count but no entity added. The
		// entities check below confirms that the armor stand exists only once.
		capture(SchematicBuilder::start);
		assertTrue(run("tick 6").contains(CHAT + "Built '" + NAME + "' (1 blocks changed).\n"));
		assertEquals(1, run("entities").split("armor_stand").length - 1);
	}

	@Test
	void refusesWithTheReasonAndStopsWhenCancelled() {
		newWorld();
		String refused = CHAT + "Can't build the schematic: ";
		// The refusals are checked in turn: survival mode first, then no ghost placed, then a
		// non-singleplayer session.
		assertEquals(refused + "Only works in creative mode.\n", capture(SchematicBuilder::start));
		run("gamemode creative");
		assertEquals(refused + "Place a ghost first.\n", capture(SchematicBuilder::start));
		// With creative mode set and a ghost placed below, the only reason left for refusing is
		// that the session is no longer singleplayer.
		run("server builder.example", "gamemode creative");
		GhostFixture.ghost(0, 64, 3, 1, 1, 1, "stone");
		assertEquals(refused + "Only works in singleplayer.\n", capture(SchematicBuilder::start));
		assertFalse(SchematicBuilder.isRunning());
		// Cancelled after the first batch (layers 0-3): the glass in layer 5 is never placed.
		loadInNewWorld();
		capture(SchematicBuilder::start);
		run("tick");
		assertEquals(CHAT + "Stopped building '" + NAME + "'.\n", capture(SchematicBuilder::cancel));
		run("tick 5");
		// The planks lie in layer 0, inside the first batch (layers 0-3), so they were placed. The
		// glass at y 69 is in layer 5, so it stays air even after five more ticks.
		assertEquals("minecraft:oak_planks\nminecraft:air\n", run("block 1 64 3", "block 0 69 3"));
	}
}
