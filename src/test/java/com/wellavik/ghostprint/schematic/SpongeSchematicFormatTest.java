/*
 * Tests reading Sponge .schem files of versions 1 to 3, refusing legacy, truncated and newer
 * files, and writing version 3 so that it reads back the same. The static helpers here are shared
 * by the other schematic tests. save writes gzip-compressed NBT under the test folder. refusal
 * saves a tree and returns the message of the IOException that SchematicFormats.read throws for
 * it. list and vec build NBT lists. blocks renders a schematic's non-air cells for comparison.
 */
package com.wellavik.ghostprint.schematic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SpongeSchematicFormatTest {
	// 2x2x2 palette ids, x fastest, then z, then y; 300 takes two varint bytes
	private static final byte[] DATA = {1, 0, (byte) 0xAC, 0x02, 0, 2, 0, 0, 0};
	/**
	 * What DATA reads as with palette(), in the "x,y,z=state" form that blocks produces.
	 */
	private static final String BLOCKS = "0,0,0=oak_log[axis=x] 0,0,1=chest[facing=west] 0,1,0=stone";

	static Path save(CompoundTag root, String name) throws IOException {
		// The name may include sub-folders, so the parent directories are created before writing.
		Path path = TestGame.DIR.resolve("schematic-tests").resolve(name);
		Files.createDirectories(path.getParent());
		NbtIo.writeCompressed(root, path);
		return path;
	}

	/** Why SchematicFormats refuses the file. */
	static String refusal(CompoundTag root, String name) {
		// The test fails if reading succeeds or throws any other exception type.
		return assertThrows(IOException.class, () -> SchematicFormats.read(save(root, name))).getMessage();
	}

	/** The non-air blocks as "x,y,z=state", in index order. */
	static String blocks(Schematic s) {
		StringJoiner out = new StringJoiner(" ");
		// Walks cells in index order, so expected strings list x fastest, then z, then y. The
		// namespace is stripped so expectations can write "stone".
		for (int i = 0; i < s.volume(); i++) {
			if (!s.getByIndex(i).isAir()) {
				out.add(s.indexX(i) + "," + s.indexY(i) + "," + s.indexZ(i) + "="
						+ BlockStateStrings.toString(s.getByIndex(i)).replace("minecraft:", ""));
			}
		}
		return out.toString();
	}

	static ListTag list(Tag... tags) {
		ListTag list = new ListTag();
		list.addAll(Arrays.asList(tags));
		return list;
	}

	static ListTag vec(double x, double y, double z) {
		return list(DoubleTag.valueOf(x), DoubleTag.valueOf(y), DoubleTag.valueOf(z));
	}

	private static CompoundTag sized(int w, int h, int l) {
		CompoundTag tag = new CompoundTag();
		// Width, Height and Length are written as shorts.
		tag.putShort("Width", (short) w);
		tag.putShort("Height", (short) h);
		tag.putShort("Length", (short) l);
		return tag;
	}

	private static CompoundTag palette() {
		CompoundTag palette = new CompoundTag();
		palette.putInt("minecraft:air", 0);
		palette.putInt("minecraft:oak_log[axis=x]", 1);
		// An entry without a namespace still resolves, since BLOCKS expects stone at 0,1,0. The id
		// 300 makes the block data need a two-byte varint.
		palette.putInt("stone", 2);
		palette.putInt("minecraft:chest[facing=west]", 300);
		return palette;
	}

	private static CompoundTag chest() {
		CompoundTag diamond = new CompoundTag();
		diamond.putString("id", "minecraft:diamond");
		diamond.putInt("count", 3);
		CompoundTag chest = new CompoundTag();
		chest.put("Items", list(diamond));
		return chest;
	}

	private static CompoundTag stand() {
		CompoundTag stand = new CompoundTag();
		stand.putByte("Invisible", (byte) 1);
		return stand;
	}

	@Test
	void readsVersion3FromItsSchematicCompound() throws IOException {
		CompoundTag s = sized(2, 2, 2);
		s.putInt("Version", 3);
		s.putInt("DataVersion", 3953);
		s.putIntArray("Offset", new int[] {-1, 0, 2});
		CompoundTag worldEdit = new CompoundTag();
		worldEdit.putIntArray("Origin", new int[] {10, 64, -5});
		CompoundTag meta = new CompoundTag();
		meta.putString("Name", "Hut");
		meta.putString("Author", "Ann");
		meta.putLong("Date", 123L);
		meta.put("WorldEdit", worldEdit);
		s.put("Metadata", meta);
		CompoundTag blocks = new CompoundTag();
		CompoundTag palette = palette();
		// A palette name that no block matches is counted in unknownBlocks rather than failing the
		// read.
		palette.putInt("minecraft:no_such_block", 3);
		blocks.put("Palette", palette);
		blocks.putByteArray("Data", DATA);
		CompoundTag inside = new CompoundTag();
		inside.putIntArray("Pos", new int[] {0, 0, 1});
		inside.putString("Id", "minecraft:chest");
		inside.put("Data", chest());
		CompoundTag outside = inside.copy();
		// The copy at x 2 lies outside the 2-wide schematic, and only the chest inside is expected
		// to be kept.
		outside.putIntArray("Pos", new int[] {2, 0, 0});
		blocks.put("BlockEntities", list(inside, outside));
		s.put("Blocks", blocks);
		CompoundTag armorStand = new CompoundTag();
		armorStand.put("Pos", vec(0.5, 1, 0.5));
		armorStand.putString("Id", "minecraft:armor_stand");
		armorStand.put("Data", stand());
		CompoundTag zombie = armorStand.copy();
		// In version 3, Id and Pos sit beside a Data compound that holds the entity's own tags.
		// The zombie is expected to be dropped, leaving the armor stand.
		zombie.putString("Id", "minecraft:zombie");
		s.put("Entities", list(armorStand, zombie));
		CompoundTag root = new CompoundTag();
		root.put("Schematic", s);

		SchematicFormats.LoadResult result = SpongeSchematicFormat.read(save(root, "v3.schem"));
		Schematic read = result.schematic();
		assertEquals(BLOCKS, blocks(read));
		assertEquals(1, result.unknownBlocks());
		assertEquals(Map.of(new BlockPos(0, 0, 1), new Schematic.BlockEntityData("minecraft:chest", chest())), read.blockEntities());
		// Offset becomes the metadata offset, Date becomes the time, and the WorldEdit Origin
		// becomes the last field.
		assertEquals(new SchematicMetadata("Hut", "Ann", 123L, new BlockPos(-1, 0, 2), new BlockPos(10, 64, -5)), read.metadata());
		assertEquals(List.of(new SchematicEntity(SchematicEntity.ARMOR_STAND, new Vec3(0.5, 1, 0.5), stand())), read.entities());
	}

	@Test
	void readsVersions1And2FromTheRoot() throws IOException {
		for (int version = 1; version <= 2; version++) {
			CompoundTag s = sized(2, 2, 2);
			s.put("Palette", palette());
			s.putByteArray("BlockData", DATA);
			CompoundTag chest = chest(); // v1-2 keep the payload in the entry itself
			chest.putIntArray("Pos", new int[] {0, 0, 1});
			chest.putString("Id", "minecraft:chest");
			CompoundTag armorStand = stand();
			armorStand.put("Pos", vec(0.5, 1, 0.5));
			armorStand.putString("Id", "armor_stand");
			s.put("Entities", list(armorStand));
			CompoundTag meta = new CompoundTag();
			if (version == 2) { // WorldEdit's offset in the metadata
				s.putInt("Version", 2);
				s.put("BlockEntities", list(chest));
				meta.putInt("WEOffsetX", 3);
				meta.putInt("WEOffsetY", -2);
				meta.putInt("WEOffsetZ", 1);
			} else { // no Version, and TileEntities
				s.put("TileEntities", list(chest));
			}
			s.put("Metadata", meta);

			// Without a Name in Metadata, the file name without its extension becomes the
			// schematic name.
			Schematic read = SpongeSchematicFormat.read(save(s, "old-v" + version + ".schem")).schematic();
			assertEquals(BLOCKS, blocks(read), "v" + version);
			assertEquals(Map.of(new BlockPos(0, 0, 1), new Schematic.BlockEntityData("minecraft:chest", chest())), read.blockEntities());
			assertEquals(List.of(new SchematicEntity(SchematicEntity.ARMOR_STAND, new Vec3(0.5, 1, 0.5), stand())), read.entities());
			// Version 1 has no WorldEdit offsets, so the offset is expected to be zero.
			BlockPos offset = version == 2 ? new BlockPos(3, -2, 1) : BlockPos.ZERO;
			assertEquals(new SchematicMetadata("old-v" + version, "", 0, offset, null), read.metadata());
		}
	}

	@Test
	void refusesLegacyTruncatedAndNewerFiles() {
		CompoundTag legacy = sized(1, 1, 1);
		legacy.putString("Materials", "Alpha");
		legacy.putByteArray("Blocks", new byte[1]);
		// A file with Materials and a Blocks byte array is refused with a message that names the
		// legacy MCEdit format.
		assertTrue(refusal(legacy, "legacy.schematic").contains("legacy MCEdit"));
		// too few bytes for 8 blocks; then 8 bytes that hold only 7 varints; then 7 varints and a last byte that
		// says another follows; then a sixth varint byte
		byte[] cutVarint = Arrays.copyOf(DATA, 8);
		cutVarint[7] = (byte) 0x80;
		byte[] sixBytes = {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 1, 0, 0, 0, 0, 0, 0, 0};
		for (byte[] data : List.of(Arrays.copyOf(DATA, 7), Arrays.copyOf(DATA, 8), cutVarint, sixBytes)) {
			CompoundTag s = sized(2, 2, 2);
			s.putInt("Version", 2);
			s.put("Palette", palette());
			s.putByteArray("BlockData", data);
			// Any detail in parentheses is cut from the message before it is compared.
			assertEquals(data == sixBytes ? "Malformed varint in block data" : "Block data ended early",
					refusal(s, "short.schem").replaceAll(" \\(.*", ""));
		}
		CompoundTag v4 = sized(1, 1, 1);
		v4.putInt("Version", 4);
		// Versions above 3 are refused with the number quoted.
		assertEquals("Unsupported Sponge schematic version 4", refusal(v4, "v4.schem"));
	}

	@Test
	void writesVersion3ThatReadsBackTheSame() throws IOException {
		Path path = TestGame.DIR.resolve("schematic-tests/written/round.schem");
		BlockPos origin = new BlockPos(100, 70, -20);
		Schematic s = new Schematic(3, 2, 2, new SchematicMetadata("Round", "Bo", 99L, new BlockPos(1, -2, 3), origin));
		s.set(0, 0, 0, SchematicTest.state("dirt")); // left unused in the palette once replaced
		s.set(0, 0, 0, SchematicTest.state("oak_stairs[facing=east,half=top]"));
		s.set(1, 0, 1, SchematicTest.state("chest[facing=south]"));
		s.set(2, 1, 1, SchematicTest.state("oak_slab[type=top]"));
		s.setBlockEntity(1, 0, 1, new Schematic.BlockEntityData("minecraft:chest", chest()));
		CompoundTag painting = new CompoundTag();
		painting.putByte("facing", (byte) 2);
		painting.putString("variant", "minecraft:kebab");
		// The painting keeps its facing and variant through the round trip.
		s.addEntity(new SchematicEntity(SchematicEntity.PAINTING, new Vec3(1, 1.5, 1.96875), painting));
		SpongeSchematicFormat.write(s, path);

		// Reads the raw written file with a 1 MiB NBT size limit to check that its content is
		// nested under a Schematic compound.
		CompoundTag file = NbtIo.readCompressed(path, NbtAccounter.create(1 << 20)).getCompoundOrEmpty("Schematic");
		assertEquals(3, file.getIntOr("Version", 0));
		// dense file ids in order of first use, air first
		CompoundTag palette = new CompoundTag();
		int id = 0;
		// First use in index order: stairs at index 0, chest at 1 + 1 x 3 = 4, and slab at 2 + 1 x
		// 3 + 1 x 6 = 11. Dirt was replaced, so it gets no id.
		for (String state : List.of("air", "oak_stairs[facing=east,half=top]", "chest[facing=south]", "oak_slab[type=top]")) {
			palette.putInt(BlockStateStrings.toString(SchematicTest.state(state)), id++);
		}
		assertEquals(palette, file.getCompoundOrEmpty("Blocks").getCompoundOrEmpty("Palette"));
		Schematic read = SpongeSchematicFormat.read(path).schematic();
		assertEquals(List.of(3, 2, 2), List.of(read.width(), read.height(), read.length()));
		assertEquals(blocks(s), blocks(read));
		assertEquals(s.blockEntities(), read.blockEntities());
		assertEquals(s.entities(), read.entities());
		// The metadata is compared whole, so name, author, time, offset and origin all survive
		// writing.
		assertEquals(s.metadata(), read.metadata());
	}
}
