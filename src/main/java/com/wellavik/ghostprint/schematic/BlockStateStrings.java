package com.wellavik.ghostprint.schematic;

import com.mojang.serialization.Dynamic;

import java.util.stream.Collectors;

import net.minecraft.SharedConstants;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Canonical block-state strings. A state stringifies as {@code minecraft:stone[axis=y,type=top]} and parses back
 * via an NBT tag and {@link NbtUtils#readBlockState} rather than the vanilla {@code BlockStateParser}: properties
 * are passed by name and unknown ones are ignored.
 */
public final class BlockStateStrings {
	private BlockStateStrings() {}

	/** The game's current data version. */
	public static int currentDataVersion() {
		return SharedConstants.getCurrentVersion().dataVersion().version();
	}

	public static String toString(BlockState state) {
		String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
		if (state.getProperties().isEmpty()) {
			return id;
		}
		// Properties appear in the order getValues yields them, e.g. minecraft:oak_log[axis=y].
		return id + state.getValues().map(v -> v.property().getName() + "=" + v.valueName())
				.collect(Collectors.joining(",", "[", "]"));
	}

	/**
	 * Parses a state string as it stands in {@code dataVersion}'s naming. An older state is fixed up to the
	 * current {@link BlockStateStrings#currentDataVersion()} first, so renamed blocks/states arrive with their
	 * modern names; the state is then resolved through {@link NbtUtils#readBlockState}.
	 * Unresolvable entries come back as air.
	 */
	public static BlockState parse(String input, int dataVersion) {
		// Input is trimmed first, so surrounding whitespace never reaches the block id.
		return parse(toTag(input.trim()), dataVersion);
	}

	/** Variant for block states already in NBT form (e.g. litematic palette entries). */
	public static BlockState parse(CompoundTag blockState, int dataVersion) {
		int current = currentDataVersion();
		// A dataVersion of 0 or below, or one at or above the current version, skips the fixer and
		// is read as-is.
		if (dataVersion > 0 && dataVersion < current) {
			Tag fixed = DataFixers.getDataFixer()
					.update(References.BLOCK_STATE, new Dynamic<>(NbtOps.INSTANCE, blockState), dataVersion, current)
					.getValue();
			// If the fixer result is not a compound, the unfixed tag is used.
			if (fixed instanceof CompoundTag fixedTag) {
				blockState = fixedTag;
			}
		}
		// toTag writes the legacy Name/Properties keys; they are renamed here, after the data
		// fixer has run on them.
		return NbtUtils.readBlockState(BuiltInRegistries.BLOCK, withCurrentKeys(blockState));
	}

	// Copies legacy Name/Properties keys into the current `id`/`properties` keys (unless those already exist),
	// then drops the legacy keys.
	private static CompoundTag withCurrentKeys(CompoundTag blockState) {
		if (!blockState.contains("Name") && !blockState.contains("Properties")) {
			return blockState;
		}
		// Works on a copy so the caller's tag, such as a litematic palette entry, is left
		// unchanged.
		CompoundTag renamed = blockState.copy();
		if (!renamed.contains("id")) {
			// An existing id or properties entry wins over the legacy value.
			renamed.getString("Name").ifPresent(name -> renamed.putString("id", name));
		}
		if (!renamed.contains("properties")) {
			renamed.getCompound("Properties").ifPresent(props -> renamed.put("properties", props));
		}
		renamed.remove("Name");
		renamed.remove("Properties");
		return renamed;
	}

	/**
	 * Whether {@code parsed} came back as air without the input asking for air — i.e. the state string did
	 * not resolve.
	 */
	public static boolean isUnknownBlock(BlockState parsed, String originalInput) {
		if (!parsed.isAir()) {
			return false;
		}
		String in = originalInput.trim();
		int bracket = in.indexOf('[');
		if (bracket >= 0) {
			in = in.substring(0, bracket);
		}
		// Only the id before any '[' is compared, so "air[x=y]" and "minecraft:cave_air" both
		// count as intentional air.
		return !(in.equals("air") || in.endsWith(":air") || in.endsWith("cave_air") || in.endsWith("void_air"));
	}

	/**
	 * Stringified state straight to a compound tag, WITHOUT resolving the block: a missing
	 * {@code minecraft:} namespace is filled in and property values are passed as plain strings.
	 */
	private static CompoundTag toTag(String input) {
		CompoundTag tag = new CompoundTag();
		int bracket = input.indexOf('[');
		String id = bracket >= 0 ? input.substring(0, bracket) : input;
		// A bare id like "stone" becomes "minecraft:stone".
		if (id.indexOf(':') < 0) {
			id = "minecraft:" + id;
		}
		tag.putString("Name", id);
		if (bracket >= 0) {
			int end = input.lastIndexOf(']');
			// Without a closing bracket the rest of the string is taken, so "stone[axis=y" still
			// yields "axis=y".
			String inner = input.substring(bracket + 1, end > bracket ? end : input.length());
			CompoundTag props = new CompoundTag();
			for (String kv : inner.split(",")) {
				int eq = kv.indexOf('=');
				// Entries without '=' or with an empty key, such as "=y" or a trailing comma, are
				// skipped.
				if (eq > 0) {
					props.putString(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
				}
			}
			if (!props.isEmpty()) {
				tag.put("Properties", props);
			}
		}
		return tag;
	}
}
