// Stand-in for Minecraft's ARGB: colours packed as 0xAARRGGBB.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    /** Channel by channel, as fractions of 255: -1 (white) leaves a colour as it is. */
    public static int multiply(int a, int b) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            result |= (((a >>> shift) & 0xFF) * ((b >>> shift) & 0xFF) / 255) << shift;
        }
        return result;
    }
}
