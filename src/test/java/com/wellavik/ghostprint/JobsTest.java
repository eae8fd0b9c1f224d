package com.wellavik.ghostprint;

import static com.wellavik.ghostprint.TestGame.DIR;
import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** One short test a job of the mod, each run from the host's start as a player runs it. */
class JobsTest {
	@Test
	void startLoadsTheModWithItsConfigAndKeys() throws Exception {
		assertTrue(TestGame.START_LOG.contains("Loading 1 mod: ghostprint 1.0.0"));
		assertTrue(TestGame.START_LOG.contains("Ghostprint loaded"));
		assertTrue(Files.readString(DIR.resolve("config/ghostprint.json")).contains("\"buildBlocksPerTick\""));
		List<KeyMapping> keys = KeyMapping.ALL.stream().filter(key -> key.getName().startsWith("key.ghostprint.")).toList();
		assertEquals(14, keys.size());
		assertTrue(keys.stream().allMatch(key -> Component.translatable(key.getCategory().translationKey()).getString().equals("Ghostprint")));
	}

	@Test
	void stickSetsTheCornersWithoutBreakingTheBlock() {
		newWorld();
		String out = run("setblock 2 64 3 minecraft:stone", "setblock 4 64 3 minecraft:stone", "give minecraft:stick",
				"look 2 64 3", "attack", "look 4 64 3", "use");
		assertTrue(out.contains("[action bar] Corner 1 set to 2, 64, 3\n"), out);
		assertTrue(out.contains("[action bar] Corner 2 set to 4, 64, 3  |  3x1x1"), out);
		assertEquals("minecraft:stone\n", run("block 2 64 3"));
	}
}
