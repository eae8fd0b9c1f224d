// Stand-in for Minecraft's FormattedCharSequence: text as styled characters, ready to draw.
package net.minecraft.util;

public interface FormattedCharSequence {
}
