package com.wellavik.ghostprint.schematic;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * An in-memory schematic: a dense {@code width * height * length} block array (stored as palette ids) plus block entities and
 * entities. Positions are local, starting at {@code (0, 0, 0)}.
 */
public final class Schematic {
	/** The palette entry every position starts as. */
	private static final BlockState AIR = Blocks.AIR.defaultBlockState();

	private final int width;
	private final int height;
	private final int length;

	/** Palette id 0 is always air. */
	private final List<BlockState> palette = new ArrayList<>();

	private final Object2IntOpenHashMap<BlockState> paletteIndex = new Object2IntOpenHashMap<>();
	private final int[] blocks;
	private final Map<BlockPos, BlockEntityData> blockEntities = new HashMap<>();
	private final List<SchematicEntity> entities = new ArrayList<>();
	private final SchematicMetadata metadata;

	public Schematic(int width, int height, int length, SchematicMetadata metadata) {
		if (width <= 0 || height <= 0 || length <= 0) {
			throw new IllegalArgumentException("Schematic dimensions must be positive: " + width + "x" + height + "x" + length);
		}
		long volume = (long) width * height * length;
		// This check keeps the long product below int range with a small margin under
		// Integer.MAX_VALUE, so the cast below is exact.
		if (volume > Integer.MAX_VALUE - 8L) {
			throw new IllegalArgumentException("Schematic is too large: " + volume + " blocks");
		}
		this.width = width;
		this.height = height;
		this.length = length;
		this.blocks = new int[(int) volume];
		this.metadata = metadata;
		// The -1 default is how paletteId tells that a state has no entry yet.
		this.paletteIndex.defaultReturnValue(-1);
		// This must run before any set so that air is id 0. The zero-filled blocks array then
		// reads as air everywhere.
		paletteId(AIR); // id 0
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public int length() {
		return length;
	}

	public int volume() {
		return blocks.length;
	}

	public SchematicMetadata metadata() {
		return metadata;
	}

	public List<BlockState> palette() {
		return palette;
	}

	public Map<BlockPos, BlockEntityData> blockEntities() {
		return blockEntities;
	}

	public List<SchematicEntity> entities() {
		return entities;
	}

	public void addEntity(SchematicEntity entity) {
		entities.add(entity);
	}

	public boolean contains(int x, int y, int z) {
		return x >= 0 && y >= 0 && z >= 0 && x < width && y < height && z < length;
	}

	/** The flat array index of a position; the inverse of {@link #indexX}, {@link #indexY} and {@link #indexZ}. */
	public int index(int x, int y, int z) {
		// x varies fastest, then z, then y. For example, with width 4 and length 3, position (1,
		// 2, 2) maps to 1 + 8 + 24 = 33, and the inverses give 33 % 4 = 1, (33 / 4) % 3 = 2 and 33
		// / 12 = 2.
		return x + z * width + y * width * length;
	}

	public int indexX(int index) {
		return index % width;
	}

	public int indexZ(int index) {
		return (index / width) % length;
	}

	public int indexY(int index) {
		return index / (width * length);
	}

	/** Positions outside the schematic read as air. */
	public BlockState get(int x, int y, int z) {
		return contains(x, y, z) ? palette.get(blocks[index(x, y, z)]) : AIR;
	}

	public BlockState getByIndex(int index) {
		return palette.get(blocks[index]);
	}

	/** The block's raw palette id; an index into {@link #palette()}. */
	public int paletteIdAt(int index) {
		return blocks[index];
	}

	/**
	 * There is no bounds check here, so callers must pass in-range coordinates. For example, x =
	 * width lands on (0, y, z + 1).
	 */
	public void set(int x, int y, int z, BlockState state) {
		blocks[index(x, y, z)] = paletteId(state);
	}

	public void setByIndex(int index, BlockState state) {
		blocks[index] = paletteId(state);
	}

	public void setBlockEntity(int x, int y, int z, @Nullable BlockEntityData data) {
		BlockPos pos = new BlockPos(x, y, z);
		if (data == null) {
			blockEntities.remove(pos);
		} else {
			blockEntities.put(pos, data);
		}
	}

	/**
	 * The palette only grows. Replaced states keep their ids, so some entries may end up used by
	 * no block.
	 */
	private int paletteId(BlockState state) {
		int id = paletteIndex.getInt(state);
		if (id < 0) {
			id = palette.size();
			palette.add(state);
			paletteIndex.put(state, id);
		}
		return id;
	}

	/** Counts the non-air blocks. */
	public int countNonAir() {
		int count = 0;
		for (int id : blocks) {
			if (!palette.get(id).isAir()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A copy of this schematic mirrored by {@code mirror} first, then rotated by {@code rotation}; quarter turns swap
	 * the result's width and length.
	 */
	public Schematic transformed(Mirror mirror, Rotation rotation) {
		if (mirror == Mirror.NONE && rotation == Rotation.NONE) {
			// The same instance is returned and not a copy, so changes to the result also change
			// this schematic.
			return this;
		}
		boolean swapsXZ = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
		// The new schematic starts as all air, which is why only non-air blocks are copied below.
		Schematic out = new Schematic(swapsXZ ? length : width, height, swapsXZ ? width : length, metadata);
		BlockState[] transformedPalette = new BlockState[palette.size()];
		for (int i = 0; i < transformedPalette.length; i++) {
			// Each palette entry is transformed once, and blocks then look up the result by id.
			transformedPalette[i] = palette.get(i).mirror(mirror).rotate(rotation);
		}
		// One buffer is reused for every position so the loop does not allocate.
		int[] xz = new int[2];
		for (int y = 0; y < height; y++) {
			for (int z = 0; z < length; z++) {
				for (int x = 0; x < width; x++) {
					BlockState state = transformedPalette[blocks[index(x, y, z)]];
					if (!state.isAir()) {
						transformXZ(x, z, mirror, rotation, xz);
						out.set(xz[0], y, xz[1], state);
					}
				}
			}
		}
		for (Map.Entry<BlockPos, BlockEntityData> entry : blockEntities.entrySet()) {
			BlockPos pos = entry.getKey();
			transformXZ(pos.getX(), pos.getZ(), mirror, rotation, xz);
			// The same BlockEntityData object is shared with the source schematic.
			out.blockEntities.put(new BlockPos(xz[0], pos.getY(), xz[1]), entry.getValue());
		}
		for (SchematicEntity entity : entities) {
			// Entities get the source width and length, measured before any swap.
			out.entities.add(entity.transformed(mirror, rotation, width, length));
		}
		return out;
	}

	/** Maps one horizontal position through {@code mirror} and then {@code rotation}; {@code out} receives {@code [x, z]}. */
	private void transformXZ(int x, int z, Mirror mirror, Rotation rotation, int[] out) {
		switch (mirror) {
			// FRONT_BACK flips x and LEFT_RIGHT flips z, both using the source dimensions, before
			// the rotation is applied.
			case FRONT_BACK -> x = width - 1 - x;
			case LEFT_RIGHT -> z = length - 1 - z;
			default -> {
			}
		}
		switch (rotation) {
			case CLOCKWISE_90 -> {
				// For example, with width 4 and length 3, (0, 0) maps to (2, 0) and (3, 2) maps to
				// (0, 3) in the 3-wide, 4-long result.
				out[0] = length - 1 - z;
				out[1] = x;
			}
			case COUNTERCLOCKWISE_90 -> {
				out[0] = z;
				out[1] = width - 1 - x;
			}
			case CLOCKWISE_180 -> {
				out[0] = width - 1 - x;
				out[1] = length - 1 - z;
			}
			default -> {
				out[0] = x;
				out[1] = z;
			}
		}
	}

	/** A block entity's id and NBT payload. */
	public record BlockEntityData(String id, CompoundTag data) {
	}
}
