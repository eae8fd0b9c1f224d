/*
 * Builds a sorted list of the items needed to place a Schematic. `of` counts how many positions
 * use each palette id and converts each used block state into items. Along the way it skips air,
 * upper halves and bed heads, turns water and lava sources into buckets and multiplies multi-item
 * states. It then adds items for some entities and the stacks stored in their NBT, and sorts by
 * count and then by name. The constructor sums the totals once. Entry derives stack and shulker
 * figures from the item's stack size, and `write` renders everything as a padded text table.
 */
package com.wellavik.ghostprint.schematic;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Aggregates every item a schematic needs into a sorted material list. */
public final class MaterialList {
	/** Slots in one shulker box. */
	public static final int SHULKER_SLOTS = 27;

	/** One line of the material list: an item and how many are needed. */
	public record Entry(Item item, int count) {
		public int stackSize() {
			return item.getDefaultMaxStackSize();
		}

		public int fullStacks() {
			return count / stackSize();
		}

		public int remainder() {
			return count % stackSize();
		}

		public int stacksNeeded() {
			// Ceiling division: 130 items of a 64-stack item gives (130 + 63) / 64 = 3 stacks.
			return (count + stackSize() - 1) / stackSize();
		}

		/** Stack breakdown, e.g. "3 stacks + 17" — or just "17 items" for unstackables. */
		public String describeStacks() {
			int max = stackSize();
			// With a stack size of 1, stacks would equal the count, so only the count is shown.
			if (max == 1) {
				return Integer.toString(count) + (count == 1 ? " item" : " items");
			}
			int stacks = fullStacks();
			int remainder = remainder();
			// A count below one stack, such as 17 of a 64-stack item, prints "under 1 stack" and
			// not the remainder.
			if (stacks == 0) {
				return "under 1 stack";
			}
			String stackPart = stacks + (stacks == 1 ? " stack" : " stacks");
			// For example, 209 items at 64 per stack gives 3 full stacks with remainder 17, which
			// reads "3 stacks + 17". An even 128 reads "2 stacks".
			return remainder == 0 ? stackPart : stackPart + " + " + remainder;
		}

		/** How many shulker boxes the loose stacks would fill. */
		public double shulkers() {
			// Uses stacksNeeded, so a partial stack fills a whole slot: 14 stacks / 27 = 0.5185,
			// shown as "0.52".
			return (double) stacksNeeded() / SHULKER_SLOTS;
		}

		/** Shulker-box count formatted for display: two decimals, with the zeros trimmed
		 * (1 stack = "0.04", 14 stacks = "0.52", 27 stacks = "1"). */
		public String describeShulkers() {
			return formatShulkers(shulkers());
		}
	}

	/**
	 * Formats a (fractional) shulker-box count with two decimals, dropping trailing zeros, e.g. "0.04", "0.52", "1".
	 * Counts that would round to zero instead show "0.01", so a non-empty stack never reads as "0".
	 */
	public static String formatShulkers(double shulkers) {
		if (shulkers > 0 && shulkers < 0.01) {
			return "0.01";
		}
		// Locale.ROOT keeps '.' as the separator. Then trailing zeros and a bare dot are trimmed:
		// "1.00" becomes "1." and then "1", and "0.50" becomes "0.5".
		String text = String.format(Locale.ROOT, "%.2f", shulkers);
		text = text.replaceAll("0+$", "");
		if (text.endsWith(".")) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	private final List<Entry> entries;
	private final long totalItems;
	private final long totalStacks;

	/**
	 * Totals are summed per entry, so totalStacks adds up each entry's rounded-up stacks. They are
	 * held as longs because the sum of many int counts can exceed the int range.
	 */
	private MaterialList(List<Entry> entries) {
		this.entries = entries;
		long items = 0;
		long stacks = 0;
		for (Entry entry : entries) {
			items += entry.count();
			stacks += entry.stacksNeeded();
		}
		this.totalItems = items;
		this.totalStacks = stacks;
	}

	/** Counts the schematic's blocks per palette entry and merges in its entities. */
	public static MaterialList of(Schematic schematic) {
		// Palette ids run densely from 0, so each id indexes straight into this counter array.
		int[] paletteCounts = new int[schematic.palette().size()];
		for (int i = 0; i < schematic.volume(); i++) {
			paletteCounts[schematic.paletteIdAt(i)]++;
		}

		Object2IntOpenHashMap<Item> counts = new Object2IntOpenHashMap<>();
		for (int paletteId = 0; paletteId < paletteCounts.length; paletteId++) {
			// The schematic's palette only grows, so it can hold states that no position uses any
			// more. Those have a zero count and are skipped.
			if (paletteCounts[paletteId] > 0) {
				// Each distinct state is converted once, with its total count, instead of once per
				// position.
				addState(counts, schematic.palette().get(paletteId), paletteCounts[paletteId]);
			}
		}
		for (SchematicEntity entity : schematic.entities()) {
			addEntity(counts, entity);
		}

		List<Entry> entries = new ArrayList<>();
		for (Object2IntMap.Entry<Item> entry : counts.object2IntEntrySet()) {
			entries.add(new Entry(entry.getKey(), entry.getIntValue()));
		}
		// Ties are broken by translated display name, so the order of equal counts can change with
		// the game language.
		entries.sort(Comparator.comparingInt(Entry::count).reversed().thenComparing(MaterialList::itemName));
		return new MaterialList(entries);
	}

	private static void addState(Object2IntOpenHashMap<Item> counts, BlockState state, int blocks) {
		if (state.isAir()) {
			return;
		}
		FluidState fluid = state.getFluidState();
		// Only fluid blocks without an item of their own land here. A waterlogged block has an
		// item, so it falls through and its water is not counted.
		if (!fluid.isEmpty() && state.getBlock().asItem() == Items.AIR) {
			// A fluid block with no placeable form of its own (water/lava): one bucket per source.
			if (fluid.isSource()) {
				// Flowing fluid adds nothing. Fluid types other than water and lava map to AIR and
				// are dropped.
				Item bucket = fluid.getType() == Fluids.WATER ? Items.WATER_BUCKET
						: fluid.getType() == Fluids.LAVA ? Items.LAVA_BUCKET : Items.AIR;
				if (bucket != Items.AIR) {
					counts.addTo(bucket, blocks);
				}
			}
			return;
		}
		Item item = state.getBlock().asItem();
		if (item == Items.AIR) {
			return;
		}
		// The tall half of a pair is created by the base half, so it needs nothing itself.
		if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
				&& state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
			return;
		}
		if (state.hasProperty(BlockStateProperties.BED_PART)
				&& state.getValue(BlockStateProperties.BED_PART) == BedPart.HEAD) {
			// Only the foot of a bed counts, so one bed is counted per foot.
			return;
		}
		// For example, 10 double-slab positions add 20 slab items.
		counts.addTo(item, blocks * itemsPerBlock(state));
	}

	private static void addEntity(Object2IntOpenHashMap<Item> counts, SchematicEntity entity) {
		// Entity ids not listed here add no item of their own, but the stacks they carry below are
		// still counted.
		Item ownItem = switch (entity.id()) {
			case SchematicEntity.PAINTING -> Items.PAINTING;
			case SchematicEntity.ITEM_FRAME -> Items.ITEM_FRAME;
			case SchematicEntity.GLOW_ITEM_FRAME -> Items.GLOW_ITEM_FRAME;
			case SchematicEntity.ARMOR_STAND -> Items.ARMOR_STAND;
			default -> Items.AIR;
		};
		if (ownItem != Items.AIR) {
			counts.addTo(ownItem, 1);
		}
		// The "Item" compound holds one stack. Each key under "equipment" is a slot holding a
		// stack.
		entity.data().getCompound("Item").ifPresent(stack -> addStack(counts, stack));
		entity.data().getCompound("equipment").ifPresent(equipment -> {
			for (String slot : equipment.keySet()) {
				equipment.getCompound(slot).ifPresent(stack -> addStack(counts, stack));
			}
		});
	}

	private static void addStack(Object2IntOpenHashMap<Item> counts, CompoundTag stack) {
		// A missing or unparsable id becomes AIR and is skipped. A missing count counts as 1, and
		// counts below 1 are raised to 1.
		Identifier id = Identifier.tryParse(stack.getStringOr("id", ""));
		Item item = id == null ? Items.AIR : BuiltInRegistries.ITEM.getValue(id);
		if (item != Items.AIR) {
			counts.addTo(item, Math.max(1, stack.getIntOr("count", 1)));
		}
	}

	/** How many items one block of this state consumes. */
	private static int itemsPerBlock(BlockState state) {
		// The checks run in order and the first matching property decides the count.
		if (state.hasProperty(BlockStateProperties.SLAB_TYPE)
				&& state.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.DOUBLE) {
			return 2;
		}
		if (state.hasProperty(BlockStateProperties.CANDLES)) {
			return state.getValue(BlockStateProperties.CANDLES);
		}
		if (state.hasProperty(BlockStateProperties.PICKLES)) {
			return state.getValue(BlockStateProperties.PICKLES);
		}
		if (state.hasProperty(BlockStateProperties.EGGS)) {
			return state.getValue(BlockStateProperties.EGGS);
		}
		if (state.hasProperty(BlockStateProperties.FLOWER_AMOUNT)) {
			return state.getValue(BlockStateProperties.FLOWER_AMOUNT);
		}
		if (state.hasProperty(BlockStateProperties.SEGMENT_AMOUNT)) {
			return state.getValue(BlockStateProperties.SEGMENT_AMOUNT);
		}
		// Only snow counts its layers. Other blocks with a LAYERS property fall through to 1.
		if (state.hasProperty(BlockStateProperties.LAYERS) && state.getBlock().asItem() == Items.SNOW) {
			// One snow item per layer.
			return state.getValue(BlockStateProperties.LAYERS);
		}
		return 1;
	}

	/** Entries sorted by descending count, then item name. */
	public List<Entry> entries() {
		return entries;
	}

	public long totalItems() {
		return totalItems;
	}

	public long totalStacks() {
		return totalStacks;
	}

	/** Whole shulker boxes needed to hold every loose stack in the list. */
	public long totalShulkers() {
		// Ceiling over the summed stacks, e.g. 55 stacks gives (55 + 26) / 27 = 3 boxes. This
		// differs from the fractional per-entry figures.
		return (totalStacks + SHULKER_SLOTS - 1) / SHULKER_SLOTS;
	}

	/** Shulker-box count for display, singular/plural aware. */
	public static String describeShulkers(long shulkers) {
		return shulkers + (shulkers == 1 ? " shulker box" : " shulker boxes");
	}

	/** Writes an aligned text table to {@code path}, creating parent directories as needed. */
	public void write(Path path, String schematicName) throws IOException {
		// The name column is as wide as the longest translated name, and never narrower than the
		// header.
		int nameWidth = "Item".length();
		for (Entry entry : entries) {
			nameWidth = Math.max(nameWidth, itemName(entry).length());
		}
		StringBuilder out = new StringBuilder();
		out.append("Material list for ").append(schematicName).append(System.lineSeparator()).append(System.lineSeparator());
		int colStacks = "Stacks".length();
		for (Entry entry : entries) {
			colStacks = Math.max(colStacks, entry.describeStacks().length());
		}
		out.append(pad("Item", nameWidth)).append("  ").append(padLeft("Total", 8))
				.append("  ").append(pad("Stacks", colStacks)).append("  ").append(padLeft("Shulkers", 8)).append(System.lineSeparator());
		// The rule spans every column plus the three two-space gaps.
		out.append("-".repeat(nameWidth + 2 + 8 + 2 + colStacks + 2 + 8)).append(System.lineSeparator());
		for (Entry entry : entries) {
			// Total and Shulkers are right-aligned in 8 characters. Longer values are not cut off;
			// they push the rest of the row right.
			out.append(pad(itemName(entry), nameWidth)).append("  ").append(padLeft(Integer.toString(entry.count()), 8))
					.append("  ").append(pad(entry.describeStacks(), colStacks))
					.append("  ").append(padLeft(entry.describeShulkers(), 8)).append(System.lineSeparator());
		}
		out.append(System.lineSeparator());
		out.append("Total: ").append(totalItems).append(" items, ").append(totalStacks).append(" stacks, ")
				.append(describeShulkers(totalShulkers())).append(" (")
				.append(entries.size()).append(" different items)").append(System.lineSeparator());
		// toAbsolutePath makes sure a bare file name still has a parent directory to create.
		Files.createDirectories(path.toAbsolutePath().getParent());
		Files.writeString(path, out, StandardCharsets.UTF_8);
	}

	private static String itemName(Entry entry) {
		// Resolves the item's translation key to text in the current language.
		return Component.translatable(entry.item().getDescriptionId()).getString();
	}

	private static String pad(String text, int width) {
		// Math.max keeps the repeat count from going negative when the text is already wider than
		// the column.
		return text + " ".repeat(Math.max(0, width - text.length()));
	}

	private static String padLeft(String text, int width) {
		return " ".repeat(Math.max(0, width - text.length())) + text;
	}
}
