/*
 * Tests a Placement on its own, without the manager. row() builds small schematics, at() puts one
 * at a world origin, and statuses() reads one status byte per view index. scanInitial checks every
 * cell once. scan(level, n) checks n cells, going on from where the last call stopped and wrapping
 * at the end. After each scan the tests read the counts, the dirty layers and the entity matches.
 * The status constants come from the static import of Placement.
 */
package com.wellavik.ghostprint.placement;

import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static com.wellavik.ghostprint.placement.Placement.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellavik.ghostprint.schematic.BlockStateStrings;
import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicCapture;
import com.wellavik.ghostprint.schematic.SchematicEntity;
import com.wellavik.ghostprint.schematic.SchematicMetadata;

import java.nio.file.Path;
import java.util.BitSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The world scan of a placed schematic: statuses, counts, budget, dirty layers, re-transforms, entities. */
class PlacementTest {
	/** A schematic w×h×1 whose blocks run along x, then up. */
	static Schematic row(int w, int h, String... states) {
		// With a depth of 1, index i sits at x = i mod w, y = i div w.
		Schematic s = new Schematic(w, h, 1, SchematicMetadata.empty("row"));
		for (int i = 0; i < states.length; i++) {
			s.setByIndex(i, BlockStateStrings.parse(states[i], BlockStateStrings.currentDataVersion()));
		}
		return s;
	}

	static Placement at(Schematic s, int x, int y, int z) {
		return new Placement(s, "row", Path.of("row.schem"), new BlockPos(x, y, z));
	}

	static byte[] statuses(Placement p) {
		// One byte per cell of the transformed view, in index order.
		byte[] out = new byte[p.view().volume()];
		for (int i = 0; i < out.length; i++) out[i] = p.status(i);
		return out;
	}

	static ClientLevel level() {
		return Minecraft.getInstance().level;
	}

	@Test
	void scanTellsEachStatusAndCountsThem() {
		newWorld();
		// x 9..17 at y 70; chunk 1 (x 16..31) is unloaded with a block still in it
		run("setblock 9 70 0 minecraft:short_grass", "setblock 10 70 0 minecraft:stone",
				"setblock 12 70 0 minecraft:short_grass", "setblock 13 70 0 minecraft:oak_log[axis=x]",
				"setblock 14 70 0 minecraft:dirt", "setblock 15 70 0 minecraft:glass",
				"setblock 16 70 0 minecraft:stone", "setblock 17 70 0 minecraft:glass", "unload 1 0");
		String stone = "minecraft:stone", air = "minecraft:air";
		// Traced cell by cell: air wanted over grass reads AIR, stone over stone MATCH, stone over
		// nothing or grass MISSING, the y log over an x log WRONG_STATE, stone over dirt
		// WRONG_BLOCK, air wanted over glass EXTRA, stone in the unloaded chunk UNKNOWN, and air
		// wanted there AIR.
		Placement p = at(row(9, 1, air, stone, stone, stone, "minecraft:oak_log[axis=y]", stone, air, stone, air), 9, 70, 0);
		p.scanInitial(level());
		assertArrayEquals(new byte[] {AIR, MATCH, MISSING, MISSING, WRONG_STATE, WRONG_BLOCK, EXTRA, UNKNOWN, AIR}, statuses(p));
		// Six cells want a block; one matches; the wrong count covers WRONG_STATE, WRONG_BLOCK and
		// EXTRA, which makes three; the UNKNOWN cell counts as neither placed nor wrong.
		assertEquals(6, p.totalBlocks());
		assertEquals(1, p.placedBlocks());
		assertEquals(3, p.wrongBlocks());
		assertEquals(2, p.count(MISSING));
		// a rescan moves the counts along
		run("setblock 11 70 0 minecraft:stone", "setblock 14 70 0 minecraft:stone", "setblock 15 70 0 minecraft:air");
		// x 11 and x 14 now match and x 15 is air, so placed goes from 1 to 3, only the wrong log
		// is left as wrong, and AIR covers indexes 0, 6 and 8.
		p.scan(level(), 9);
		assertEquals(3, p.placedBlocks());
		assertEquals(1, p.wrongBlocks());
		assertEquals(3, p.count(AIR));
	}

	@Test
	void scanBudgetGoesRoundRobin() {
		newWorld();
		String stone = "minecraft:stone";
		Placement p = at(row(4, 1, stone, stone, stone, stone), 0, 70, 2);
		// A budget of 3 on four cells checks indexes 0 to 2 and leaves index 3 UNKNOWN.
		p.scan(level(), 3);
		assertArrayEquals(new byte[] {MISSING, MISSING, MISSING, UNKNOWN}, statuses(p));
		run("setblock 0 70 2 minecraft:stone", "setblock 1 70 2 minecraft:stone");
		// the last index, then wraps to the first
		p.scan(level(), 2);
		// Index 0 now matches, but index 1 was not checked in this call, so it still reads MISSING
		// although stone is there.
		assertArrayEquals(new byte[] {MATCH, MISSING, MISSING, MISSING}, statuses(p));
		// A budget of 100 covers all four cells, so index 1 is checked and matches.
		p.scan(level(), 100);
		assertArrayEquals(new byte[] {MATCH, MATCH, MISSING, MISSING}, statuses(p));
		assertEquals(0, p.count(UNKNOWN));
	}

	@Test
	void dirtyLayersAreHandedOutOnceAndOnlyOnRenderClassChanges() {
		newWorld();
		Placement p = at(row(1, 3, "minecraft:stone", "minecraft:stone", "minecraft:oak_log[axis=y]"), 3, 70, 3);
		// A new placement starts with every layer dirty, and taking them clears the set.
		assertEquals(layers(0, 1, 2), p.takeDirtyLayers());
		assertEquals(layers(), p.takeDirtyLayers());
		// UNKNOWN to MISSING draws the same ghost
		p.scanInitial(level());
		assertEquals(layers(), p.takeDirtyLayers());
		run("setblock 3 71 3 minecraft:stone", "setblock 3 72 3 minecraft:dirt");
		// At y 71 stone now matches, and at y 72 dirt replaces the wanted log as WRONG_BLOCK, so
		// both layers change how they are drawn.
		p.scan(level(), 3);
		assertEquals(layers(1, 2), p.takeDirtyLayers());
		// WRONG_BLOCK to WRONG_STATE is drawn differently
		run("setblock 3 72 3 minecraft:oak_log[axis=z]");
		p.scan(level(), 3);
		assertEquals(layers(2), p.takeDirtyLayers());
		// a move marks every layer
		p.moveTo(new BlockPos(3, 71, 3), level());
		assertEquals(layers(0, 1, 2), p.takeDirtyLayers());
	}

	static BitSet layers(int... ys) {
		BitSet set = new BitSet();
		for (int y : ys) set.set(y);
		return set;
	}

	@Test
	void mirrorAndRotationRetransformAndRescan() {
		newWorld();
		run("setblock 0 70 4 minecraft:stone", "setblock 1 70 4 minecraft:dirt");
		Placement p = at(row(2, 1, "minecraft:stone", "minecraft:dirt"), 0, 70, 4);
		p.scanInitial(level());
		assertEquals(2, p.placedBlocks());
		p.takeDirtyLayers();
		// FRONT_BACK flips the row, so index 0 now wants dirt and both real blocks mismatch.
		p.mirror(true, level());
		assertEquals(Mirror.FRONT_BACK, p.mirror());
		assertEquals("minecraft:dirt", BlockStateStrings.toString(p.view().getByIndex(0)));
		assertEquals(0, p.placedBlocks());
		assertEquals(2, p.wrongBlocks());
		assertEquals(layers(0), p.takeDirtyLayers());
		// mirroring twice undoes it
		p.mirror(true, level());
		assertEquals(Mirror.NONE, p.mirror());
		assertEquals(Rotation.NONE, p.rotation());
		assertEquals(2, p.placedBlocks());
		// two different mirrors make a half turn
		p.mirror(true, level());
		p.mirror(false, level());
		assertEquals(Mirror.NONE, p.mirror());
		// Mirroring one way and then the other lands on no mirror and a half turn, which puts dirt
		// back over the stone.
		assertEquals(Rotation.CLOCKWISE_180, p.rotation());
		assertEquals(0, p.placedBlocks());
		// a quarter turn swaps width and length: stone stays at the origin, dirt goes south
		p.setTransform(Rotation.CLOCKWISE_90, Mirror.NONE, level());
		// A max of 0 70 5 shows the view is now 1 wide and 2 long; stone stays matched at z 4, and
		// dirt is wanted at z 5, where nothing stands.
		assertEquals(new BlockPos(0, 70, 5), p.max());
		assertArrayEquals(new byte[] {MATCH, MISSING}, statuses(p));
	}

	@Test
	void placedEntitiesCountWhenAMatchingEntityExists() {
		newWorld();
		Schematic s = row(1, 1, "minecraft:air");
		// The offset 0.5 0 0.5 sits inside the one cell, so with the placement at 3 64 3 the
		// wanted stand is at 3.5 64 3.5.
		s.addEntity(new SchematicEntity(SchematicEntity.ARMOR_STAND, new Vec3(0.5, 0, 0.5), new CompoundTag()));
		Placement p = at(s, 3, 64, 3);
		p.scanInitial(level());
		assertEquals(1, p.totalEntities());
		assertEquals(0, p.placedEntities());
		// a stand one block off doesn't count, the one in place does, at the next check
		run("summon minecraft:armor_stand 4.5 64 3.5");
		// Six one-cell scans are repeated so the placement reaches its next entity check.
		for (int i = 0; i < 6; i++) p.scan(level(), 1);
		assertEquals(0, p.placedEntities());
		run("summon minecraft:armor_stand 3.5 64 3.5");
		for (int i = 0; i < 6; i++) p.scan(level(), 1);
		assertEquals(1, p.placedEntities());
	}

	@Test
	void entitiesMatchOnTheirItemVariantFacingAndGear() {
		newWorld();
		String frame = "summon minecraft:item_frame 0 64 0 facing=north item=minecraft:";
		String painting = "summon minecraft:painting 2 64 0 facing=north variant=minecraft:";
		String facing = "summon minecraft:item_frame 4 64 0 facing=", stand = "summon minecraft:armor_stand 6.5 64 0.5";
		run(frame + "diamond", painting + "kebab", facing + "north", stand + " head=minecraft:diamond_helmet");
		// Capturing x 0 to 6 along y 64 with the origin at zero records the four entities as the
		// wanted ones.
		Schematic s = SchematicCapture.capture(level(), new BlockPos(0, 64, 0), new BlockPos(6, 64, 0), BlockPos.ZERO, "wanted", "").schematic();
		// in another world, each real entity differs from the wanted one in one thing alone
		newWorld();
		run(frame + "stick", painting + "aztec", facing + "east", stand);
		Placement p = at(s, 0, 64, 0);
		p.scanInitial(level());
		assertEquals(4, p.totalEntities());
		assertEquals(0, p.placedEntities());
		// Matching entities are summoned beside the wrong ones still standing, and all four count,
		// so a wrong entity nearby does not stop a match.
		run(frame + "diamond", painting + "kebab", facing + "north", stand + " head=minecraft:diamond_helmet");
		for (int i = 0; i < 6; i++) p.scan(level(), 1);
		assertEquals(4, p.placedEntities());
	}
}
