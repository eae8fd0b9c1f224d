// Stand-in for Minecraft's ChatFormatting: the colours Ghostprint uses.
package net.minecraft;

import org.jspecify.annotations.Nullable;

/**
 * Holds only five of Minecraft's formatting constants.
 */
public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final @Nullable Integer color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public @Nullable Integer getColor() {
        return color;
    }
}
