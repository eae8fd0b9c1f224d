package com.wellavik.ghostprint.input;

import static com.wellavik.ghostprint.GhostFixture.ghost;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GhostPickerTest {
	/** Middle-clicks a planks ghost after the given commands; returns the inventory it leaves. */
	private static String pickPlanks(String... setup) {
		newWorld();
		ghost(0, 65, 3, 1, 1, 1, "oak_planks");
		run(setup);
		run("look 0 65 3", "pick");
		return run("inventory");
	}

	@Test
	void swapsFromStorageOrGivesInCreative() {
		// A full hotbar: the selected slot takes the planks, its stack goes to storage.
		String swapped = pickPlanks("give minecraft:dirt 576", "give minecraft:oak_planks", "slot 2");
		assertTrue(swapped.contains("  2*: 1 minecraft:oak_planks\n") && swapped.contains("  9: 64 minecraft:dirt\n"), swapped);
		String given = pickPlanks("gamemode creative", "give minecraft:dirt 576", "slot 2");
		assertTrue(given.contains("  2*: 1 minecraft:oak_planks\n") && given.contains("  9: 64 minecraft:dirt\n"), given);
	}

	@Test
	void saysWhenABlockHasNoItem() {
		newWorld();
		ghost(1, 65, 3, 1, 1, 1, "water");
		assertEquals("[action bar] Water has no item form\n", run("look 1 65 3", "pick"));
	}
}
