// Stand-in for Minecraft's Font: fixed-width text measuring (6 GUI pixels a character).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public enum DisplayMode {
    }
}
