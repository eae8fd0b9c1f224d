package com.wellavik.ghostprint;

import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.schematic.BlockStateStrings;
import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicMetadata;

import net.minecraft.core.BlockPos;

/** Shared setup for the rule tests: a ghost made of state strings,. */
public final class GhostFixture {
	private GhostFixture() {
	}

	/** Shows a w*h*l ghost at X Y Z; states in index order (x, then z, then y), "minecraft:" implied. */
	public static PlacementManager ghost(int x, int y, int z, int w, int h, int l, String... states) {
		Schematic schematic = new Schematic(w, h, l, SchematicMetadata.empty("fixture"));
		for (int i = 0; i < states.length; i++) {
			schematic.setByIndex(i, BlockStateStrings.parse("minecraft:" + states[i], 0));
		}
		PlacementManager manager = GhostprintClient.placements();
		manager.place(schematic, "fixture", TestGame.DIR.resolve("fixture.schem"), new BlockPos(x, y, z));
		return manager;
	}
}
