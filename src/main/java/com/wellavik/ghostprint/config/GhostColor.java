/*
 * Fixed set of ghost tint presets, each pairing a display label with a 0xRRGGBB color; NATURAL is
 * pure white, so its modulator is 1 on every channel.
 */
package com.wellavik.ghostprint.config;

/** Preset colors for the ghost overlay. */
public enum GhostColor {
	NATURAL("Natural", 0xFFFFFF),
	BLUE("Blue", 0x7FB2FF),
	CYAN("Cyan", 0x70E6FF),
	GREEN("Green", 0x85FF95),
	YELLOW("Yellow", 0xFFE870),
	ORANGE("Orange", 0xFFB060),
	RED("Red", 0xFF7070),
	PINK("Pink", 0xFF90DD),
	PURPLE("Purple", 0xC095FF);

	private final String label;
	private final int rgb;

	GhostColor(String label, int rgb) {
		this.label = label;
		this.rgb = rgb;
	}

	public String label() {
		return label;
	}

	public int rgb() {
		return rgb;
	}
}
