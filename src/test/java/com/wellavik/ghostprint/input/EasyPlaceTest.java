/*
 * Exercises easy place through typed host commands. Each test opens a fresh world and turns the
 * config flag on, and afterwards writes back the value the player had. It then sets ghosts with
 * GhostFixture.ghost, aims with look and clicks with use. Results are read back from block output
 * and from the action bar lines that run captures from stdout, so the expected strings must match
 * the mod's messages character for character.
 */
package com.wellavik.ghostprint.input;

import static com.wellavik.ghostprint.GhostFixture.ghost;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.config.GhostprintConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EasyPlaceTest {
	/**
	 * The config is a shared singleton that outlives each test, so the earlier value is kept here
	 * for restore.
	 */
	private boolean easyPlace;

	@BeforeEach
	void on() {
		newWorld();
		easyPlace = GhostprintConfig.get().easyPlace;
		GhostprintConfig.get().easyPlace = true;
	}

	@AfterEach
	void restore() {
		GhostprintConfig.get().easyPlace = easyPlace;
	}

	@Test
	void placesTheSlabUnderTheRayAndTurnsThePlayerBack() {
		ghost(1, 64, 2, 1, 1, 1, "oak_slab[type=top]");
		LocalPlayer player = Minecraft.getInstance().player;
		// The ray passes under the top slab's ghost: it is placed through the floor face clicked below it.
		run("give minecraft:oak_slab", "look 1 63 2");
		float yaw = player.getYRot();
		float pitch = player.getXRot();
		run("use");
		// Yaw and pitch read before the use call must equal those after it, so any turn made to
		// place the block is undone within that call.
		assertEquals(yaw, player.getYRot());
		assertEquals(pitch, player.getXRot());
		assertEquals("minecraft:oak_slab[type=top]\n", run("block 1 64 2"));
	}

	@Test
	void upperDoorHalfAndBedHeadArePlacedThroughTheirLowerAndFootCells() {
		// The eight states fill a 4×2×1 box along x, then up: the bottom row from x -2 to 1 at y
		// 64 holds foot, head, air and the lower door, and the top row is air except the upper
		// door at x 1, y 65.
		ghost(-2, 64, 3, 4, 2, 1, "red_bed[facing=east,part=foot]", "red_bed[facing=east,part=head]", "air",
				"oak_door[facing=east,half=lower]", "air", "air", "air", "oak_door[facing=east,half=upper]");
		// The aim goes at the bed head and at the upper door half, yet the expected output has all
		// four cells filled, each from a single click.
		run("give minecraft:red_bed", "give minecraft:oak_door", "look -1 64 3", "use", "look 1 65 3", "use");
		assertEquals("minecraft:red_bed[facing=east,part=foot]\nminecraft:red_bed[facing=east,part=head]\n"
				+ "minecraft:oak_door[facing=east,half=lower,open=false]\nminecraft:oak_door[facing=east,half=upper,open=false]\n",
				run("block -2 64 3", "block -1 64 3", "block 1 64 3", "block 1 65 3"));
	}

	@Test
	void refusesWithTheReason() {
		run("give minecraft:stone", "give minecraft:oak_door");
		// The ghost at z 8 lies out of reach from the player at 0.5 64 0.5, so the click is
		// refused with the distance message.
		ghost(0, 65, 8, 1, 1, 1, "stone");
		assertTrue(run("look 0 65 8", "use").contains("[action bar] Too far away to place Stone\n"));
		// The door's upper cell is taken by glass, then its lower cell by dirt.
		ghost(0, 64, 2, 1, 2, 1, "oak_door[facing=east,half=lower]", "oak_door[facing=east,half=upper]");
		run("setblock 0 65 2 minecraft:glass");
		assertTrue(run("look 0 64 2", "use").contains("[action bar] Can't place Oak Door there\n"));
		run("setblock 0 64 2 minecraft:dirt");
		assertTrue(run("use").contains("[action bar] Can't place Oak Door there (Dirt is in the way)\n"));
		// Off the ghost: a chest isn't opened even with an empty hand, a held block isn't placed.
		run("setblock 3 64 2 minecraft:chest", "look 3 64 2", "slot 5");
		String out = run("use");
		assertTrue(out.contains("[action bar] Easy place: using blocks is off while easy place is on (N)\n"), out);
		assertFalse(out.contains("opened the chest"), out);
		run("setblock -3 64 2 minecraft:stone", "look -3 64 2", "slot 0");
		assertTrue(run("use").contains("[action bar] Easy place: blocks can only be placed on the ghost\n"));
		// The one stone from the first give is still in hand, so the refused click used nothing
		// up.
		assertEquals(1, Minecraft.getInstance().player.getMainHandItem().getCount());
		// Grass as the ghost wants it is placed into when clicked: that block is done.
		ghost(2, 64, 2, 1, 1, 1, "short_grass");
		// The tick lets the scan see the real grass before the click, so the cell already reads as
		// matching.
		run("setblock 2 64 2 minecraft:short_grass", "look 2 64 2", "tick");
		assertTrue(run("use").contains("[action bar] Easy place: that block is already done\n"));
	}

	@Test
	void leavesClicksWithoutABlockOrWithEasyPlaceOffToVanilla() {
		ghost(0, 64, 2, 1, 1, 1, "oak_planks");
		// A stick is no block: its click goes on to the selection tool.
		run("give minecraft:stick", "setblock -3 64 2 minecraft:stone", "look -3 64 2");
		assertTrue(run("use").contains("[action bar] Corner 2 set to -3, 64, 2"));
		GhostprintConfig.get().easyPlace = false;
		// With easy place off, stone from slot 1 goes onto the floor under the planks ghost as in
		// vanilla, and slot 1 stays selected, so no switch to the planks slot happened.
		run("give minecraft:stone", "give minecraft:oak_planks", "slot 1", "look 0 63 2", "use");
		assertEquals("minecraft:stone\n", run("block 0 64 2"));
		assertEquals(1, Minecraft.getInstance().player.getInventory().getSelectedSlot());
	}
}
