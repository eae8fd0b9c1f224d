package com.wellavik.ghostprint;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared constants and small helpers for the Ghostprint client mod.
 */
public final class Ghostprint {

	/** The Fabric mod id. */
	public static final String MOD_ID = "ghostprint";

	/** Logger shared by every Ghostprint component. */
	public static final Logger LOGGER = LoggerFactory.getLogger("Ghostprint");

	/**
	 * Built once and appended to every chat message, so all Ghostprint lines share the same aqua
	 * tag.
	 */
	private static final Component PREFIX = Component.literal("[Ghostprint] ").withStyle(ChatFormatting.AQUA);

	private Ghostprint() {
	}

	/** Sends a message to the local player's chat with the Ghostprint prefix. */
	public static void message(Component message) {
		// The player is null outside a world, such as on the title screen or while loading; the
		// message is then dropped, not queued.
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null) {
			player.sendSystemMessage(Component.empty().append(PREFIX).append(message));
		}
	}

	/** Sends a plain chat message with the Ghostprint prefix. */
	public static void info(String message) {
		message(Component.literal(message));
	}

	/** Sends a red error message with the Ghostprint prefix. */
	public static void error(String message) {
		message(Component.literal(message).withStyle(ChatFormatting.RED));
	}

	/** Shows a small message just above the hotbar. */
	public static void actionBar(String message) {
		// Same null rule as message: with no player, nothing is shown.
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null) {
			player.sendOverlayMessage(Component.literal(message).withStyle(ChatFormatting.AQUA));
		}
	}

	/** Helper for highlighting inline values in messages. */
	public static MutableComponent highlight(String value) {
		return Component.literal(value).withStyle(ChatFormatting.YELLOW);
	}
}
