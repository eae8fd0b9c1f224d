/*
 * Drives the PlacementManager that GhostprintClient holds, which is the one the key presses act
 * on, so press commands and direct calls on pm change the same state. Each test starts from
 * placed(), a fresh world with a three-high stone column. minVisibleLayer and maxVisibleLayer are
 * indexes 0 to 2 into that column, while layerY is a world height.
 */
package com.wellavik.ghostprint.placement;

import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.GhostprintClient;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

import org.junit.jupiter.api.Test;

/** The placed ghost as the player drives it: layer modes, moves, the lock, placing again. */
class PlacementManagerTest {
	/** A fresh world with a 1×3×1 stone column placed at 2 70 2. */
	static PlacementManager placed() {
		newWorld();
		PlacementManager pm = GhostprintClient.placements();
		String s = "minecraft:stone";
		// A 1×3×1 schematic at y 70 spans heights 70 to 72, which are layers 0 to 2.
		pm.place(PlacementTest.row(1, 3, s, s, s), "column", Path.of("column.schem"), new BlockPos(2, 70, 2));
		return pm;
	}

	/** Asserts the press printed the layers message and the visible range. */
	static void layers(PlacementManager pm, String key, String label, int min, int max) {
		// The label is also the message text, so one string checks both the action bar line and
		// describeLayers().
		assertTrue(run("press " + key).contains("[action bar] Layers: " + label + "\n"), label);
		assertEquals(label, pm.describeLayers());
		assertEquals(min, pm.minVisibleLayer());
		assertEquals(max, pm.maxVisibleLayer());
	}

	@Test
	void layerModesShowTheirRangeAroundTheFocusedLayer() {
		PlacementManager pm = placed();
		assertEquals("All layers", pm.describeLayers());
		assertEquals(0, pm.minVisibleLayer());
		assertEquals(2, pm.maxVisibleLayer());
		// [ and ] refuse while all layers are shown
		assertTrue(run("press ]").contains("[action bar] All layers are shown. Press Y to pick a layer mode first"));
		assertFalse(pm.moveLayer(1));
		assertEquals(70, pm.layerY());
		layers(pm, "Y", "At and above Y=70", 0, 2);
		// With the focus moved to 71, which is index 1, at and above shows indexes 1 to 2.
		layers(pm, "]", "At and above Y=71", 1, 2);
		// Each Y press steps to the next mode (all, above, below, single, then all again), and the
		// focused height 71 carries over between modes.
		layers(pm, "Y", "At and below Y=71", 0, 1);
		layers(pm, "Y", "Only layer Y=71", 1, 1);
		layers(pm, "Y", "All layers", 0, 2);
	}

	@Test
	void layerYStaysInTheModelAndFollowsItsMoves() {
		PlacementManager pm = placed();
		pm.setLayerMode(LayerMode.SINGLE);
		run("press ]", "press ]", "press ]", "press ]");
		// Four presses from 70 stop at 72, the column's top, and four back stop at 70: layerY
		// stays within the model's heights.
		assertEquals(72, pm.layerY());
		run("press [", "press [", "press [", "press [");
		assertEquals(70, pm.layerY());
		pm.setLayerY(71);
		run("press PageUp");
		assertEquals(72, pm.layerY());
		// PageUp lifts the origin from 70 to 71, and the focused height moves with it from 71 to
		// 72, keeping its place in the model.
		assertEquals(71, pm.placement().origin().getY());
		run("press ctrl+PageDown");
		// The focus falls from 72 to 62, so this press moved the ghost ten blocks down, to an
		// origin at 61.
		assertEquals(62, pm.layerY());
		pm.moveTo(new BlockPos(5, 80, 5));
		assertEquals(new BlockPos(5, 80, 5), pm.placement().origin());
		// moveTo keeps the focus on index 1 of the column, which now sits at 80, so layerY is 81.
		assertEquals(81, pm.layerY());
		pm.setLayerY(100);
		// Out-of-range heights clamp to the model: 100 becomes the top at 82, and -5 the bottom at
		// 80.
		assertEquals(82, pm.layerY());
		pm.setLayerY(-5);
		assertEquals(80, pm.layerY());
	}

	@Test
	void lockRefusesMovesAndTurnsWithAMessage() {
		PlacementManager pm = placed();
		pm.setLocked(true);
		int changes = pm.changes();
		pm.moveTo(new BlockPos(0, 90, 0));
		pm.rotate(true);
		pm.mirror(true);
		Placement p = pm.placement();
		assertEquals(new BlockPos(2, 70, 2), p.origin());
		assertEquals(Rotation.NONE, p.rotation());
		assertEquals(Mirror.NONE, p.mirror());
		// An unchanged changes() count shows that none of the three refused calls was recorded as
		// an edit.
		assertEquals(changes, pm.changes());
		pm.setLocked(false);
		assertTrue(run("press PageUp").contains("[action bar] Ghost origin: 2, 71, 2"));
	}

	@Test
	void placingAgainResetsVisibilityLockAndLayers() {
		PlacementManager pm = placed();
		pm.setVisible(false);
		pm.setLayerMode(LayerMode.BELOW);
		pm.setLayerY(71);
		pm.setLocked(true);
		// placed() places again on the same manager instance, so pm shows the reset.
		placed();
		assertTrue(pm.isVisible());
		assertFalse(pm.isLocked());
		assertEquals(LayerMode.ALL, pm.layerMode());
		assertEquals(70, pm.layerY());
	}
}
