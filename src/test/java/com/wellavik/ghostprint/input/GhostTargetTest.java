package com.wellavik.ghostprint.input;

import static com.wellavik.ghostprint.GhostFixture.ghost;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.GhostprintClient;
import com.wellavik.ghostprint.placement.LayerMode;
import com.wellavik.ghostprint.placement.PlacementManager;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The player stands at 0.5 64 0.5 looking south: the ray runs along z at y 65.62. */
class GhostTargetTest {
	/** The target as the next tick picks it (one tick first lets the scan see world changes). */
	private static BlockPos target() {
		run("tick 2");
		GhostTarget target = GhostprintClient.target();
		return target == null ? null : target.pos();
	}

	@Test
	void rayStopsAtTheFirstGhostCellItHitsOrAtARealBlock() {
		newWorld();
		// The bottom slab lies below the ray and air is wanted next: both passed over.
		ghost(0, 65, 3, 1, 1, 3, "oak_slab[type=bottom]", "air", "stone");
		assertEquals(new BlockPos(0, 65, 5), target());
		// Where air is wanted, a real block is the target if the ray hits its shape.
		run("setblock 0 65 4 minecraft:oak_slab[type=bottom]");
		assertEquals(new BlockPos(0, 65, 5), target());
		run("setblock 0 65 4 minecraft:dirt");
		assertEquals(new BlockPos(0, 65, 4), target());
		run("setblock 0 65 4 minecraft:air", "setblock 0 65 5 minecraft:dirt");
		assertEquals(new BlockPos(0, 65, 5), target());
		assertTrue(GhostprintClient.target().isWrong());
		run("setblock 0 65 2 minecraft:glass");
		assertNull(target());
	}

	@Test
	void noTargetOnHiddenLayersOutOfRangeForSpectatorsOrHiddenGhosts() {
		newWorld();
		PlacementManager manager = ghost(0, 65, 16, 1, 2, 1, "stone", "stone");
		assertEquals(new BlockPos(0, 65, 16), target());
		manager.setLayerMode(LayerMode.SINGLE);
		manager.setLayerY(66);
		assertNull(target());
		ghost(0, 65, 17, 1, 1, 1, "stone"); // entered 16.5 blocks out; z 16 at 15.5
		assertNull(target());
		ghost(0, 65, 3, 1, 1, 1, "stone");
		run("gamemode spectator");
		assertNull(target());
		run("gamemode survival");
		manager.setVisible(false);
		assertNull(target());
		manager.setVisible(true);
	}
}
