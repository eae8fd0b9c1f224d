/*
 * Builds small schematics with helpers that other test classes also import. It checks that
 * mirroring and rotating move blocks, block entities, block-state properties, and entity
 * positions, facing and yaw together. It also checks how hanging entities map to the block cell
 * they hang in, and which saved entity data fromSaved keeps.
 */
package com.wellavik.ghostprint.schematic;

import static com.wellavik.ghostprint.schematic.SchematicEntity.ARMOR_STAND;
import static com.wellavik.ghostprint.schematic.SchematicEntity.ITEM_FRAME;
import static com.wellavik.ghostprint.schematic.SchematicEntity.PAINTING;
import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.blocks;
import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellavik.ghostprint.TestGame;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Schematic.transformed and the entities a schematic keeps. */
class SchematicTest {
	static BlockState state(String text) {
		// Parses text such as "oak_log[axis=x]" into a state; the names here leave out the
		// minecraft namespace.
		return BlockStateStrings.parse(text, 0);
	}

	/** An empty schematic, named after a new world (which starts the host first). */
	static Schematic schematic(int w, int h, int l) {
		return new Schematic(w, h, l, SchematicMetadata.empty(TestGame.newWorld()));
	}

	private static CompoundTag facing(String key, int value) {
		CompoundTag tag = new CompoundTag();
		// Facing is stored as a byte, the tag type these entities' saved data uses.
		tag.putByte(key, (byte) value);
		return tag;
	}

	private static SchematicEntity entity(String id, double x, double y, double z, CompoundTag data) {
		return new SchematicEntity(id, new Vec3(x, y, z), data);
	}

	@Test
	void rotationsSwapWidthAndLengthAndMoveBlocksBlockEntitiesAndStates() {
		Schematic s = schematic(4, 1, 3);
		s.set(0, 0, 0, state("oak_stairs[facing=north,half=bottom]"));
		s.set(1, 0, 0, state("chest[facing=west]"));
		s.set(3, 0, 2, state("oak_log[axis=x]"));
		Schematic.BlockEntityData chest = new Schematic.BlockEntityData("minecraft:chest", new CompoundTag());
		s.setBlockEntity(1, 0, 0, chest);
		Map<Rotation, String> expected = Map.of(
				Rotation.CLOCKWISE_90, "3x4 2,0,0=oak_stairs[facing=east,half=bottom] 2,0,1=chest[facing=north] 0,0,3=oak_log[axis=z]",
				Rotation.COUNTERCLOCKWISE_90, "3x4 2,0,0=oak_log[axis=z] 0,0,2=chest[facing=south] 0,0,3=oak_stairs[facing=west,half=bottom]",
				Rotation.CLOCKWISE_180, "4x3 0,0,0=oak_log[axis=x] 2,0,2=chest[facing=east] 3,0,2=oak_stairs[facing=south,half=bottom]");
		Map<Rotation, BlockPos> chests = Map.of(Rotation.CLOCKWISE_90, new BlockPos(2, 0, 1),
				Rotation.COUNTERCLOCKWISE_90, new BlockPos(0, 0, 2), Rotation.CLOCKWISE_180, new BlockPos(2, 0, 2));
		// On the 4 x 3 footprint, clockwise maps (x, z) to (2 - z, x), and counterclockwise maps
		// it to (z, 3 - x). A half turn maps it to (3 - x, 2 - z). For example, the log at 3,0,2
		// goes to 0,0,3 after a clockwise turn. Quarter turns swap width and length to 3 x 4.
		for (Rotation rotation : expected.keySet()) {
			Schematic turned = s.transformed(Mirror.NONE, rotation);
			// States turn with their cells: a north-facing stair faces east after a clockwise
			// turn. The log's axis switches between x and z only on quarter turns.
			assertEquals(expected.get(rotation), turned.width() + "x" + turned.length() + " " + blocks(turned));
			assertEquals(Map.of(chests.get(rotation), chest), turned.blockEntities());
		}
	}

	@Test
	void mirrorsBeforeRotating() {
		Schematic s = schematic(4, 1, 3);
		s.set(0, 0, 0, state("oak_stairs[facing=east,half=top]"));
		// FRONT_BACK flips x (to 3,0, facing west), then the quarter turn
		assertEquals("2,0,3=oak_stairs[facing=north,half=top]", blocks(s.transformed(Mirror.FRONT_BACK, Rotation.CLOCKWISE_90)));
		// Second case: LEFT_RIGHT moves z 0 to 2 and turns the south-facing stair to north.
		// Counterclockwise then maps (0, 2) to (2, 3) and north to west.
		s.set(0, 0, 0, state("oak_stairs[facing=south,half=top]"));
		// LEFT_RIGHT flips z (to 0,2, facing north), then the quarter turn
		assertEquals("2,0,3=oak_stairs[facing=west,half=top]", blocks(s.transformed(Mirror.LEFT_RIGHT, Rotation.COUNTERCLOCKWISE_90)));
	}

	@Test
	void entitiesTurnTheirPositionFacingAndYaw() {
		Schematic s = schematic(4, 1, 3);
		CompoundTag yawPitch = new CompoundTag();
		yawPitch.put("Rotation", list(FloatTag.valueOf(30), FloatTag.valueOf(10)));
		// The stand at 2.5,0,1 mirrors to z = 3 - 1 = 2, then turns to x = 3 - 2 = 1 and z = 2.5.
		// Its yaw of 30 comes out as -120, while the pitch of 10 is unchanged.
		s.addEntity(entity(ARMOR_STAND, 2.5, 0, 1, yawPitch));
		// Item frames keep a 3D direction id under "Facing" (5 east, 3 south), while paintings
		// keep a horizontal id under lower-case "facing" (0 south, 3 east).
		s.addEntity(entity(ITEM_FRAME, 0.03125, 0.5, 0.5, facing("Facing", 5))); // east
		s.addEntity(entity(PAINTING, 1, 1, 0.03125, facing("facing", 0))); // south
		CompoundTag turned = new CompoundTag();
		turned.put("Rotation", list(FloatTag.valueOf(-120), FloatTag.valueOf(10)));
		// z mirrored within length 3, then turned clockwise: x = 3 - z, z = x
		assertEquals(List.of(entity(ARMOR_STAND, 1, 0, 2.5, turned),
				entity(ITEM_FRAME, 0.5, 0.5, 0.03125, facing("Facing", 3)), // south
				entity(PAINTING, 0.03125, 1, 1, facing("facing", 3))), // east
				s.transformed(Mirror.LEFT_RIGHT, Rotation.CLOCKWISE_90).entities());
	}

	@Test
	void hangingEntitiesBelongToTheCellTheyHangIn() {
		// The floor frame faces up (1) at y 64.03125 and is placed in cell 2,64,3, the same cell
		// as the north-facing frame at z 3.96875.
		SchematicEntity north = entity(ITEM_FRAME, 2.5, 64.5, 3.96875, facing("Facing", 2));
		SchematicEntity floor = entity(ITEM_FRAME, 2.5, 64.03125, 3.5, facing("Facing", 1));
		// a 2x2 painting's centre lies on its cells' edges
		SchematicEntity twoByTwo = entity(PAINTING, 1, 65, 0.03125, facing("facing", 0));
		SchematicEntity twoWide = entity(PAINTING, -2.03125, 64.5, -1, facing("facing", 1)); // west
		SchematicEntity oneWide = entity(PAINTING, 4.03125, 64.5, -1.5, facing("facing", 3)); // east, not on an edge
		// A y of 63.99995 is expected to count as layer 64, not 63.
		SchematicEntity stand = entity(ARMOR_STAND, 0.5, 63.99995, 0.5, new CompoundTag());
		assertEquals(List.of(new BlockPos(2, 64, 3), new BlockPos(2, 64, 3), new BlockPos(0, 64, 0), new BlockPos(-3, 64, -2),
				new BlockPos(4, 64, -2)), List.of(north.attachedBlock(), floor.attachedBlock(), twoByTwo.attachedBlock(),
				twoWide.attachedBlock(), oneWide.attachedBlock()));
		assertEquals(List.of(64, 64), List.of(twoByTwo.layer(), stand.layer()));
	}

	@Test
	void fromSavedKeepsTheEntitysOwnDataAndOnlyKnownKinds() {
		CompoundTag saved = facing("Facing", 2);
		saved.put("Item", facing("count", 1));
		CompoundTag kept = saved.copy();
		// The kept copy was taken before these keys were added: each listed key, in both
		// spellings, is expected to be dropped from the stored data.
		for (String key : List.of("id", "Id", "Pos", "UUID", "Motion", "block_pos", "TileX", "TileY", "TileZ", "fall_distance",
				"FallDistance", "Fire", "Air", "OnGround", "PortalCooldown", "Passengers", "leash")) {
			saved.putInt(key, 1);
		}
		CompoundTag before = saved.copy();
		Vec3 pos = new Vec3(1, 2, 3);
		// The id without a namespace is accepted as an item frame, and the entity keeps Facing and
		// Item only.
		assertEquals(new SchematicEntity(ITEM_FRAME, pos, kept), SchematicEntity.fromSaved("item_frame", pos, saved, 1631));
		// The caller's tag is left as it was; the keys are removed from a copy.
		assertEquals(before, saved);
		// Kinds other than the known ones are refused with null, including a zombie and a painting
		// id under another namespace.
		assertNull(SchematicEntity.fromSaved("minecraft:zombie", pos, saved, 1631));
		assertNull(SchematicEntity.fromSaved("othermod:painting", pos, saved, 1631));
	}
}
