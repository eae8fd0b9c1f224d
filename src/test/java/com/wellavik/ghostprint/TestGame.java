package com.wellavik.ghostprint;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.HostCommands;
import net.minecraft.client.main.Main;

/**
 * The stand-in host, started once for all tests as the README's start command starts it (the mod loaded
 * from fabric.mod.json, its mixins applied by the agent in Surefire's argLine), then driven as a player
 * drives it: host commands, and what they print read back.
 */
public final class TestGame {
	/** The game directory: config/ and schematics/ live here. */
	public static final Path DIR;
	/** What the start printed, the log among it. */
	public static final String START_LOG;

	private static int worlds;

	static {
		try {
			DIR = Files.createTempDirectory("ghostprint");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		START_LOG = capture(() -> Main.start(DIR));
	}

	private TestGame() {
	}

	/** Runs host commands as lines typed on stdin and returns what they printed. */
	public static String run(String... lines) {
		return capture(() -> {
			for (String line : lines) {
				HostCommands.run(line);
			}
		});
	}

	/**
	 * Closes any screen, enters a new singleplayer world in survival with a stone floor at y 63 from -8 to 8,
	 * the player at 0.5 64 0.5 looking south; returns the world's name.
	 */
	public static String newWorld() {
		String name = "test" + ++worlds;
		Minecraft.getInstance().gui.setScreen(null);
		run("world " + name, "fill -8 63 -8 8 63 8 minecraft:stone");
		return name;
	}

	/** Runs a call (a host command, or one of the mod's) and returns what it printed. */
	public static String capture(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		String text = captured.toString(UTF_8);
		out.print(text);
		return text;
	}
}
