/*
 * Tests MaterialList, which turns a schematic's blocks and entities into item counts sorted by
 * count and then name. It also totals them in items, stacks and shulker boxes, formats those
 * numbers as text, and writes them as an aligned table file. Schematics come from
 * SchematicTest.schematic and are filled cell by cell through filled.
 */
package com.wellavik.ghostprint.schematic;

import static com.wellavik.ghostprint.schematic.SchematicTest.schematic;
import static com.wellavik.ghostprint.schematic.SchematicTest.state;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellavik.ghostprint.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MaterialListTest {
	/** Sets the states one after another by index; "state*N" repeats one. */
	private static Schematic filled(Schematic s, String... states) {
		int index = 0;
		for (String entry : states) {
			String[] parts = entry.split("\\*");
			// "stone*1750" splits into the state and a repeat count of 1750; an entry without '*'
			// is placed once. The index carries on across entries, so the states fill consecutive
			// cells from 0.
			for (int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1; n > 0; n--) {
				s.setByIndex(index++, state(parts[0]));
			}
		}
		return s;
	}

	private static CompoundTag stack(String id, int count) {
		CompoundTag stack = new CompoundTag();
		stack.putString("id", "minecraft:" + id);
		stack.putInt("count", count);
		return stack;
	}

	private static CompoundTag holding(String key, CompoundTag item) {
		CompoundTag tag = new CompoundTag();
		tag.put(key, item);
		return tag;
	}

	@Test
	void countsTheItemsOfBlocksAndEntities() {
		// The 20 x 1 x 100 schematic has 2000 cells; the 1769 states listed fill the first of them
		// and the rest stay air.
		Schematic s = filled(schematic(20, 1, 100), "oak_slab[type=double]*3", "oak_slab[type=bottom]", "candle[candles=3]*2",
				"snow[layers=5]", "oak_door[half=lower]*2", "oak_door[half=upper]*3", "red_bed[part=foot]", "red_bed[part=head]*2",
				"water[level=0]*2", "water[level=3]", "lava[level=0]", "stone*1750");
		CompoundTag equipment = holding("head", stack("diamond_helmet", 1));
		equipment.put("mainhand", stack("stick", 4));
		Vec3 pos = new Vec3(1, 1, 1);
		s.addEntity(new SchematicEntity(SchematicEntity.ARMOR_STAND, pos, holding("equipment", equipment)));
		s.addEntity(new SchematicEntity(SchematicEntity.ITEM_FRAME, pos, holding("Item", stack("diamond", 3))));
		s.addEntity(new SchematicEntity(SchematicEntity.GLOW_ITEM_FRAME, pos, holding("Item", stack("diamond", 0)))); // one
		s.addEntity(new SchematicEntity(SchematicEntity.PAINTING, pos, new CompoundTag()));

		// The expected counts follow these rules. Double slabs give 2 each (3 x 2 + 1 = 7).
		// Candles count per candle (3 x 2 = 6). Snow counts per layer (5). Doors and beds count
		// only the lower half or foot. Only level-0 water and lava give buckets. The diamonds are
		// the frame's 3 plus 1 from the glow frame's count of 0.
		MaterialList list = MaterialList.of(s);
		// by count, then by name
		assertEquals("Stone 1750, Oak Slab 7, Candle 6, Snow 5, Diamond 4, Stick 4, Oak Door 2, Water Bucket 2, Armor Stand 1, "
				+ "Diamond Helmet 1, Glow Item Frame 1, Item Frame 1, Lava Bucket 1, Painting 1, Red Bed 1",
				list.entries().stream().map(e -> Component.translatable(e.item().getDescriptionId()).getString() + " " + e.count())
						.collect(Collectors.joining(", ")));
		// 28 stacks of stone, 2 water buckets, 13 other stacks: 43 stacks fill 2 boxes
		assertEquals(List.of(1787L, 43L, 2L), List.of(list.totalItems(), list.totalStacks(), list.totalShulkers()));
	}

	@Test
	void describesStacksAndShulkerBoxes() {
		// 17 is under one stack, and 200 = 3 x 64 + 8. Water buckets are described in items rather
		// than stacks.
		assertEquals(List.of("under 1 stack", "1 stack", "2 stacks", "3 stacks + 8", "1 item", "5 items"), List.of(
				new MaterialList.Entry(Items.DIAMOND, 17).describeStacks(), new MaterialList.Entry(Items.DIAMOND, 64).describeStacks(),
				new MaterialList.Entry(Items.DIAMOND, 128).describeStacks(), new MaterialList.Entry(Items.DIAMOND, 200).describeStacks(),
				new MaterialList.Entry(Items.WATER_BUCKET, 1).describeStacks(), new MaterialList.Entry(Items.WATER_BUCKET, 5).describeStacks()));
		// 65 diamonds take 2 of 27 slots
		assertEquals("0.07", new MaterialList.Entry(Items.DIAMOND, 65).describeShulkers());
		// Shulker fractions are rounded to two decimals with trailing zeros dropped. A nonzero
		// fraction such as 0.001 still shows 0.01, and 1/27 shows 0.04.
		assertEquals(List.of("0", "0.01", "0.04", "0.5", "1", "10"), List.of(MaterialList.formatShulkers(0),
				MaterialList.formatShulkers(0.001), MaterialList.formatShulkers(1 / 27.0),
				MaterialList.formatShulkers(0.5), MaterialList.formatShulkers(1), MaterialList.formatShulkers(10)));
		assertEquals("1 shulker box, 2 shulker boxes", MaterialList.describeShulkers(1) + ", " + MaterialList.describeShulkers(2));
	}

	@Test
	void writesAnAlignedTable() throws IOException {
		// The 8 x 1 x 9 schematic holds 70 stone and a bed's foot and head, which count as one Red
		// Bed.
		MaterialList list = MaterialList.of(filled(schematic(8, 1, 9), "stone*70", "red_bed[part=foot]", "red_bed[part=head]"));
		Path path = TestGame.DIR.resolve("schematic-tests/materials/new-folder/hall.txt");
		// No folders are created beforehand, so write itself has to create new-folder before the
		// file.
		list.write(path, "Hall");
		String n = System.lineSeparator();
		// Stone 70 is 1 stack + 6, which takes 2 of 27 slots (0.07); the bed takes 1 slot (0.04).
		// Three stacks fit one box. Columns are padded so Total and Shulkers line up on the right,
		// and lines end with the platform separator.
		assertEquals("Material list for Hall" + n + n
				+ "Item        Total  Stacks       Shulkers" + n
				+ "-".repeat(40) + n
				+ "Stone          70  1 stack + 6      0.07" + n
				+ "Red Bed         1  1 item           0.04" + n + n
				+ "Total: 71 items, 3 stacks, 1 shulker box (2 different items)" + n, Files.readString(path));
	}
}
