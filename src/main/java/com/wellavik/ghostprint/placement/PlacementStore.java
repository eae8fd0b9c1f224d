/*
 * Saves and restores the ghost and selection per world and dimension in one JSON file under the
 * config directory. load fills the in-memory map once; onLevelChange and onDisconnect flush the
 * outgoing key through saveIfChanged, clear both managers, and for a level change restore the
 * incoming key's entry. The managers' change counters, recorded by markSaved, decide whether
 * saveIfChanged writes at all, so it can be called often. Each write rewrites the whole map,
 * including entries for worlds not currently loaded.
 */
package com.wellavik.ghostprint.placement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.wellavik.ghostprint.Ghostprint;
import com.wellavik.ghostprint.schematic.Schematic;
import com.wellavik.ghostprint.schematic.SchematicFormats;
import com.wellavik.ghostprint.selection.Selection;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

/**
 * Keeps each world's ghost and selection across sessions and dimension changes.
 * State lives in a JSON file keyed by server address or save folder plus dimension.
 * Saves are skipped unless the managers' change counters moved since the last save.
 */
public final class PlacementStore {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final PlacementManager manager;
	private final Selection selection;
	/**
	 * Entries for every known world, keyed as produced by keyFor; a LinkedHashMap keeps the file's
	 * entry order stable across rewrites.
	 */
	private Map<String, Saved> saved = new LinkedHashMap<>();
	/**
	 * Null when no key could be built, and saveIfChanged then does nothing.
	 */
	private @Nullable String currentKey;
	/**
	 * Start at -1 so they differ from the manager's counter, which starts at zero, until markSaved
	 * records real values.
	 */
	private int savedManagerChanges = -1;
	private int savedSelectionChanges = -1;

	/** User-visible settings saved per world. A {@code null} file means no ghost was placed. */
	static final class Saved {
		/**
		 * Stored as an absolute path by saveIfChanged, so restoring does not depend on the working
		 * directory.
		 */
		@Nullable String file;
		@Nullable String name;
		/**
		 * Block positions are stored as three-element x, y, z arrays; see fromPos and toPos.
		 */
		int @Nullable [] origin;
		/**
		 * Enum values are stored by name and read back through parse, so an unknown or missing
		 * name falls back to these defaults instead of failing.
		 */
		String rotation = Rotation.NONE.name();
		String mirror = Mirror.NONE.name();
		String layerMode = LayerMode.ALL.name();
		int layerY;
		boolean visible = true;
		boolean locked;
		int @Nullable [] pos1;
		int @Nullable [] pos2;

		/**
		 * Layer and flag fields are ignored here: an entry with no ghost and no selection corners
		 * carries nothing worth keeping and is removed from the map.
		 */
		boolean isEmpty() {
			return this.file == null && this.pos1 == null && this.pos2 == null;
		}
	}

	public PlacementStore(PlacementManager manager, Selection selection) {
		this.manager = manager;
		this.selection = selection;
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("ghostprint").resolve("placements.json");
	}

	public void load() {
		Path path = path();
		if (!Files.exists(path))
			return;

		try (Reader reader = Files.newBufferedReader(path)) {
			Type type = new TypeToken<LinkedHashMap<String, Saved>>() {}.getType();
			// Gson returns null for an empty file, which is treated as no saved worlds; on a read
			// or parse error the map stays as it was.
			Map<String, Saved> loaded = GSON.fromJson(reader, type);
			this.saved = loaded != null ? loaded : new LinkedHashMap<>();
		} catch (IOException | JsonParseException e) {
			Ghostprint.LOGGER.warn("Could not read {}; saved ghosts won't be restored", path, e);
		}
	}

	private void write() {
		Path path = path();
		try {
			// Creates the ghostprint config folder on first save.
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(this.saved, writer);
			}
		} catch (IOException e) {
			Ghostprint.LOGGER.warn("Could not save {}", path, e);
		}
	}

	/** Key for the current level, or {@code null} when neither singleplayer nor a known server. */
	private static @Nullable String keyFor(Minecraft minecraft, ClientLevel level) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		ServerData serverData = minecraft.getCurrentServer();

		String world;
		if (server != null) {
			Path root = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
			// Uses only the save folder's name, e.g. a world in saves/My World becomes
			// "singleplayer:My World".
			world = "singleplayer:" + root.getFileName();
		} else if (serverData != null) {
			world = "server:" + serverData.ip;
		} else {
			return null;
		}

		// The dimension is appended so each dimension of one world keeps its own ghost, e.g.
		// "server:example.net|minecraft:the_nether".
		return world + "|" + level.dimension().identifier();
	}

	/** Saves the outgoing level's state and loads the incoming one's. */
	public void onLevelChange(Minecraft minecraft, ClientLevel level) {
		String key = keyFor(minecraft, level);
		// A repeat event for the same world and dimension keeps the live state untouched; a null
		// key never matches, so unknown worlds always reset.
		if (key != null && key.equals(this.currentKey)) {
			return;
		}

		// Must run before currentKey changes so the outgoing state is filed under the old key.
		this.saveIfChanged();
		this.currentKey = key;
		this.manager.clear();
		this.selection.clear();

		Saved entry = key == null ? null : this.saved.get(key);
		if (entry != null) {
			this.restore(entry);
		}

		// Restoring bumps the managers' counters; recording them here keeps the next saveIfChanged
		// from rewriting what was just loaded.
		this.markSaved();
	}

	/** Saves and forgets the current world. */
	public void onDisconnect() {
		this.saveIfChanged();
		this.currentKey = null;
		this.manager.clear();
		this.selection.clear();
		this.markSaved();
	}

	private void restore(Saved entry) {
		// Selection corners are restored even when the ghost below cannot be.
		if (entry.pos1 != null) this.selection.setPos1(toPos(entry.pos1));
		if (entry.pos2 != null) this.selection.setPos2(toPos(entry.pos2));
		if (entry.file == null || entry.origin == null) return;

		Path file = Path.of(entry.file);
		if (!Files.exists(file)) {
			Ghostprint.error("Couldn't restore your ghost: " + file.getFileName() + " no longer exists.");
			return;
		}

		try {
			// RuntimeException is caught too, which also covers a malformed origin array inside
			// this block.
			Schematic schematic = SchematicFormats.read(file).schematic();
			this.manager.restore(
				schematic,
				entry.name != null ? entry.name : file.getFileName().toString(),
				file,
				toPos(entry.origin),
				parse(Rotation.class, entry.rotation, Rotation.NONE),
				parse(Mirror.class, entry.mirror, Mirror.NONE),
				parse(LayerMode.class, entry.layerMode, LayerMode.ALL),
				entry.layerY,
				entry.visible,
				entry.locked
			);
		} catch (IOException | RuntimeException e) {
			Ghostprint.LOGGER.error("Failed to restore ghost from {}", file, e);
			Ghostprint.error("Couldn't restore your ghost: " + e.getMessage());
		}
	}

	/** Writes the current state to disk, but only if something actually changed since the last save. */
	public void saveIfChanged() {
		if (this.currentKey == null) return;
		if (this.manager.changes() == this.savedManagerChanges && this.selection.changes() == this.savedSelectionChanges) return;

		// A fresh entry keeps the class defaults for ghost fields when nothing is placed, so a
		// cleared ghost overwrites any older saved one.
		Saved entry = new Saved();

		Placement placement = this.manager.placement();
		if (placement != null) {
			entry.file = placement.file().toAbsolutePath().toString();
			entry.name = placement.name();
			entry.origin = fromPos(placement.origin());
			entry.rotation = placement.rotation().name();
			entry.mirror = placement.mirror().name();
			entry.layerMode = this.manager.layerMode().name();
			entry.layerY = this.manager.layerY();
			entry.visible = this.manager.isVisible();
			entry.locked = this.manager.isLocked();
		}

		entry.pos1 = this.selection.pos1() == null ? null : fromPos(this.selection.pos1());
		entry.pos2 = this.selection.pos2() == null ? null : fromPos(this.selection.pos2());

		if (entry.isEmpty()) this.saved.remove(this.currentKey);
		else this.saved.put(this.currentKey, entry);

		this.write();
		this.markSaved();
	}

	private void markSaved() {
		this.savedManagerChanges = this.manager.changes();
		this.savedSelectionChanges = this.selection.changes();
	}

	private static BlockPos toPos(int[] values) {
		// Expects at least three values in the order written by fromPos.
		return new BlockPos(values[0], values[1], values[2]);
	}

	private static int[] fromPos(BlockPos pos) {
		return new int[]{pos.getX(), pos.getY(), pos.getZ()};
	}

	private static <E extends Enum<E>> E parse(Class<E> type, @Nullable String name, E fallback) {
		try {
			return name == null ? fallback : Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}
}
