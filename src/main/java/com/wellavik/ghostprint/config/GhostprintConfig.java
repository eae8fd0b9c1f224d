package com.wellavik.ghostprint.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.wellavik.ghostprint.Ghostprint;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.Mth;

import org.joml.Vector4f;

/** The client-side config stored as {@code config/ghostprint.json}. */
public final class GhostprintConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static GhostprintConfig instance = new GhostprintConfig();

	public static GhostprintConfig get() {
		return instance;
	}

	/** How transparent ghost blocks are, as a percentage (5-100). */
	public int opacityPercent = 60;
	public GhostColor ghostTint = GhostColor.NATURAL;
	/** Whether the status panel is drawn on screen. */
	public boolean showHud = true;
	public boolean easyPlace = false;
	/** Blocks a creative build places per tick (1,000-100,000). */
	public int buildBlocksPerTick = 10_000;

	/** Ghost opacity expressed as a 0.0-1.0 alpha value. */
	public float opacity() {
		// Clamped here as well because the field is loaded straight from JSON and may hold any
		// int. For example, 60 gives 0.6, 0 gives 0.05 and 250 gives 1.0.
		return Mth.clamp(this.opacityPercent, 5, 100) / 100f;
	}

	/** Blocks per build tick, clamped to the 1,000-100,000 the settings slider offers. */
	public int buildBlocksPerTick() {
		return Mth.clamp(this.buildBlocksPerTick, 1_000, 100_000);
	}

	/**
	 * The shader color modulator applied to ghost blocks: the tint color with
	 * {@link #opacity() opacity} as its alpha component.
	 */
	public Vector4f ghostColorModulator() {
		// Gson leaves this field null when the JSON sets it to null or names an unknown constant.
		int rgb = (this.ghostTint != null ? this.ghostTint : GhostColor.NATURAL).rgb();
		// For example, BLUE 0x7FB2FF splits into 0x7F, 0xB2 and 0xFF, giving about (0.50, 0.70,
		// 1.00).
		return new Vector4f(
				((rgb >> 16) & 0xFF) / 255f,
				((rgb >> 8) & 0xFF) / 255f,
				(rgb & 0xFF) / 255f,
				this.opacity());
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("ghostprint.json");
	}

	/** Loads the config from disk, falling back to defaults if missing or unreadable. */
	public static void load() {
		Path path = path();
		// A missing file is written out at once with the defaults.
		if (!Files.exists(path)) {
			instance = new GhostprintConfig();
			save();
			return;
		}
		try (Reader reader = Files.newBufferedReader(path)) {
			GhostprintConfig loaded = GSON.fromJson(reader, GhostprintConfig.class);
			// Gson returns null for an empty file, so fall back to the defaults.
			instance = loaded != null ? loaded : new GhostprintConfig();
		} catch (IOException | JsonParseException e) {
			Ghostprint.LOGGER.warn("Could not read {}, using defaults", path, e);
			// The unreadable file is left on disk until the next save replaces it.
			instance = new GhostprintConfig();
		}
	}

	/** Writes the config to disk, logging (but tolerating) I/O errors. */
	public static void save() {
		Path path = path();
		try {
			// The config directory may not exist yet.
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(instance, writer);
			}
		} catch (IOException e) {
			Ghostprint.LOGGER.warn("Could not save {}", path, e);
		}
	}
}
