/*
 * Tests reading Litematica files. Helpers build the NBT such a file holds: named regions, each
 * with a Position, a Size, a block-state palette and a bit-packed long array of palette ids. The
 * tree is saved compressed through SpongeSchematicFormatTest.save and read back with
 * LitematicFormat or SchematicFormats. The tests cover ids that straddle two long words, several
 * regions (including negative sizes) merged into one bounding box with shifted block entities and
 * entities, and the messages for files that cannot be read.
 */
package com.wellavik.ghostprint.schematic;

import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.blocks;
import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.list;
import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.refusal;
import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.save;
import static com.wellavik.ghostprint.schematic.SpongeSchematicFormatTest.vec;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

public class LitematicFormatTest {
	/**
	 * Builds the x/y/z int compound used here for region Position and Size and for block-entity
	 * positions.
	 */
	public static CompoundTag xyz(int x, int y, int z) {
		CompoundTag tag = new CompoundTag();
		tag.putInt("x", x);
		tag.putInt("y", y);
		tag.putInt("z", z);
		return tag;
	}

	/** A region whose palette entries are block names, "oak_log" with axis=z; ids packed bits each, low bit first. */
	public static CompoundTag region(CompoundTag position, CompoundTag size, int bits, int[] ids, String... palette) {
		CompoundTag region = new CompoundTag();
		region.put("Position", position);
		region.put("Size", size);
		ListTag states = new ListTag();
		for (String name : palette) {
			CompoundTag entry = new CompoundTag();
			entry.putString("Name", "minecraft:" + name);
			if (name.equals("oak_log")) {
				CompoundTag properties = new CompoundTag();
				properties.putString("axis", "z");
				entry.put("Properties", properties);
			}
			states.add(entry);
		}
		region.put("BlockStatePalette", states);
		// Rounds the total bit count up to whole longs. For example, 24 ids of 3 bits are 72 bits,
		// and (72 + 63) / 64 gives 2 words.
		long[] words = new long[(ids.length * bits + 63) / 64];
		for (int i = 0; i < ids.length * bits; i++) {
			// Stream bit i is bit i % bits of id i / bits, stored at bit i % 64 of word i / 64, so
			// an id can straddle two words. With 3 bits, id 21 covers stream bits 63-65: the top
			// bit of word 0 and the two low bits of word 1.
			words[i / 64] |= (long) (ids[i / bits] >> i % bits & 1) << i % 64;
		}
		region.putLongArray("BlockStates", words);
		return region;
	}

	public static CompoundTag litematic(int version, CompoundTag... regions) {
		CompoundTag root = new CompoundTag();
		root.putInt("Version", version);
		CompoundTag named = new CompoundTag();
		for (int i = 0; i < regions.length; i++) {
			// Regions are named r0, r1, ... in argument order; the truncation message below quotes
			// 'r0'.
			named.put("r" + i, regions[i]);
		}
		root.put("Regions", named);
		return root;
	}

	@Test
	void readsIdsPackedAcrossLongWords() throws IOException {
		// 24 blocks of 3 bits: block 21 starts at bit 63 and ends in the second word
		String[] palette = {"air", "stone", "dirt", "oak_log", "glass"};
		int[] ids = new int[24];
		StringJoiner expected = new StringJoiner(" ");
		for (int i = 0; i < ids.length; i++) {
			// i * 3 % 5 cycles through 0, 3, 1, 4, 2, so every palette entry is used. Id 7 at i =
			// 5 is expected to read as air, since expected lists only ids 1-4.
			ids[i] = i == 5 ? 7 : i * 3 % 5; // 7 is past the palette's end
			if (ids[i] > 0 && ids[i] < 5) { // x fastest, then z, then y
				// With width 4 and length 3, index i maps to x = i % 4, z = i / 4 % 3, y = i / 12.
				// For example, i = 7 has id 21 % 5 = 1, stone at 3,0,1.
				expected.add(i % 4 + "," + i / 12 + "," + i / 4 % 3 + "=" + palette[ids[i]] + (ids[i] == 3 ? "[axis=z]" : ""));
			}
		}
		CompoundTag region = region(xyz(5, 60, 7), xyz(4, 2, 3), 3, ids, palette);
		CompoundTag chest = xyz(3, 1, 2);
		chest.putString("id", "minecraft:chest");
		chest.putString("CustomName", "Loot");
		region.put("TileEntities", list(chest));
		CompoundTag root = litematic(6, region);
		CompoundTag meta = new CompoundTag();
		meta.putString("Name", "Packed");
		meta.putString("Author", "Cy");
		meta.putLong("TimeCreated", 42L);
		root.put("Metadata", meta);

		// The metadata takes its name, author and time from the Metadata compound, and its offset
		// from the region's Position.
		Schematic read = LitematicFormat.read(save(root, "packed.litematic")).schematic();
		assertEquals(List.of(4, 2, 3), List.of(read.width(), read.height(), read.length()));
		assertEquals(expected.toString(), blocks(read));
		CompoundTag name = new CompoundTag();
		name.putString("CustomName", "Loot");
		// The block entity keeps only its own data: the x, y, z and id keys are gone, leaving
		// CustomName.
		assertEquals(Map.of(new BlockPos(3, 1, 2), new Schematic.BlockEntityData("minecraft:chest", name)), read.blockEntities());
		assertEquals(new SchematicMetadata("Packed", "Cy", 42L, new BlockPos(5, 60, 7), null), read.metadata());
	}

	@Test
	void regionsWithNegativeSizesShareOneBounds() throws IOException {
		CompoundTag a = region(xyz(1, 64, -3), xyz(2, 1, 1), 2, new int[] {1, 1}, "air", "stone");
		// covers x 5..6, y 66, z -2..-1, filled from its lowest corner
		CompoundTag b = region(xyz(6, 66, -1), xyz(-2, -1, -2), 2, new int[] {1, 0, 0, 2}, "air", "dirt", "glass");
		CompoundTag chest = xyz(1, 0, 1);
		chest.putString("id", "minecraft:chest");
		b.put("TileEntities", list(chest));
		CompoundTag stand = new CompoundTag();
		stand.putString("id", "minecraft:armor_stand");
		stand.put("Pos", vec(0.5, 0, 0.5)); // from the region's Position
		b.put("Entities", list(stand));

		Schematic read = LitematicFormat.read(save(litematic(7, a, b), "two-regions.litematic")).schematic();
		// The bounds run over x 1..6, y 64..66 and z -3..-1, and 1,64,-3 becomes 0,0,0. Dirt at
		// 5,66,-2 becomes 4,2,1, and glass at 6,66,-1 becomes 5,2,2.
		assertEquals(List.of(6, 3, 3), List.of(read.width(), read.height(), read.length()));
		assertEquals("0,0,0=stone 1,0,0=stone 4,2,1=dirt 5,2,2=glass", blocks(read));
		// Region b's chest at local 1,0,1 is counted from its lowest corner 5,66,-2. That gives
		// 6,66,-1, which is 5,2,2 in merged bounds, the glass cell.
		assertEquals(Map.of(new BlockPos(5, 2, 2), new Schematic.BlockEntityData("minecraft:chest", new CompoundTag())), read.blockEntities());
		// The stand's Pos 0.5,0,0.5 is taken from region b's Position 6,66,-1, giving 6.5,66,-0.5.
		// Less the bounds' corner 1,64,-3, that is 5.5,2,2.5.
		assertEquals(List.of(new SchematicEntity(SchematicEntity.ARMOR_STAND, new Vec3(5.5, 2, 2.5), new CompoundTag())), read.entities());
		// Without a Metadata compound, the name comes from the file name, the author is empty and
		// the time is 0. The offset is the lowest corner of all regions.
		assertEquals(new SchematicMetadata("two-regions", "", 0, new BlockPos(1, 64, -3), null), read.metadata());
	}

	@Test
	void refusesFilesItCannotRead() {
		CompoundTag noRegions = new CompoundTag();
		noRegions.putInt("Version", 6);
		// A root without Regions is refused outright. A region with a zero height holds no blocks
		// and counts as no region.
		assertEquals("Not a Litematica schematic", refusal(noRegions, "none.litematic"));
		CompoundTag empty = region(xyz(0, 0, 0), xyz(3, 0, 1), 2, new int[0], "air");
		assertEquals("The schematic has no regions", refusal(litematic(6, empty), "empty.litematic"));
		CompoundTag one = region(xyz(0, 0, 0), xyz(1, 1, 1), 2, new int[] {1}, "air", "stone");
		assertEquals("Unsupported Litematica schematic version 8", refusal(litematic(8, one), "new.litematic"));
		// 24 blocks of 3 bits need two words
		CompoundTag cut = region(xyz(0, 0, 0), xyz(4, 2, 3), 3, new int[21], "air", "stone", "dirt", "glass", "candle");
		// Size 4 x 2 x 3 needs 24 ids, but the 21 ids given pack into 63 bits, so only one word is
		// written.
		assertEquals("Block data in region 'r0' ended early", refusal(litematic(6, cut), "cut.litematic"));
	}
}
