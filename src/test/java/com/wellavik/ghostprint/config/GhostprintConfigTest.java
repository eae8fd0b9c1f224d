/*
 * Checks the config's clamping getters on a fresh object, then drives GhostprintConfig.load()
 * against the real config/ghostprint.json in the shared game directory. The load test saves the
 * file's bytes and the static instance field first, and the finally block puts both back, so later
 * tests still see the config the start wrote and the object they already hold.
 */
package com.wellavik.ghostprint.config;

import static com.wellavik.ghostprint.TestGame.DIR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

/** The settings' clamps, the tint's fallback, and config/ghostprint.json read back whatever it holds. */
class GhostprintConfigTest {
	static final Path FILE = DIR.resolve("config/ghostprint.json");

	@Test
	void opacityAndBuildSpeedAreClamped() {
		GhostprintConfig config = new GhostprintConfig();
		// Each pair is {value set, percent expected}: 0 rises to the floor of 5, 250 falls to the
		// cap of 100, and opacity() returns the percent over 100, so 60 gives 0.6.
		int[][] opacity = {{60, 60}, {0, 5}, {250, 100}};
		for (int[] c : opacity) {
			config.opacityPercent = c[0];
			assertEquals(c[1] / 100f, config.opacity());
		}
		// Each pair is {value set, value expected}: -1 rises to 1,000 and 1,000,000 falls to
		// 100,000.
		int[][] speed = {{5_000, 5_000}, {-1, 1_000}, {1_000_000, 100_000}};
		for (int[] c : speed) {
			config.buildBlocksPerTick = c[0];
			assertEquals(c[1], config.buildBlocksPerTick());
		}
	}

	@Test
	void loadFallsBackToDefaultsAndNaturalTint() throws Exception {
		byte[] real = Files.readAllBytes(FILE);
		// Reflection reaches the private singleton so the finally block can restore the exact
		// object that was current before the test.
		Field instance = GhostprintConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object before = instance.get(null);
		try {
			// an unknown tint loads as null and draws as NATURAL
			Files.writeString(FILE, "{\"opacityPercent\": 30, \"ghostTint\": \"MAUVE\"}");
			GhostprintConfig.load();
			assertEquals(30, GhostprintConfig.get().opacityPercent);
			// Alpha is 30 over 100, and a NATURAL tint leaves red, green and blue at 1.
			assertEquals(new Vector4f(1, 1, 1, 0.3f), GhostprintConfig.get().ghostColorModulator());
			GhostprintConfig.get().ghostTint = GhostColor.RED;
			assertEquals(new Vector4f(1, 0x70 / 255f, 0x70 / 255f, 0.3f), GhostprintConfig.get().ghostColorModulator());
			String[] unusable = {"", "{\"opacityPercent\": "};
			for (String text : unusable) {
				// Setting 30 before each pass shows that load replaced the value with the default
				// 60 instead of keeping what was there.
				GhostprintConfig.get().opacityPercent = 30;
				Files.writeString(FILE, text);
				GhostprintConfig.load();
				assertEquals(60, GhostprintConfig.get().opacityPercent, text);
				assertEquals(GhostColor.NATURAL, GhostprintConfig.get().ghostTint, text);
			}
			// a missing file is written with the defaults
			Files.delete(FILE);
			GhostprintConfig.get().opacityPercent = 30;
			GhostprintConfig.load();
			assertEquals(60, GhostprintConfig.get().opacityPercent);
			assertTrue(Files.readString(FILE).contains("\"opacityPercent\": 60"));
		} finally {
			Files.write(FILE, real);
			instance.set(null, before);
		}
	}
}
