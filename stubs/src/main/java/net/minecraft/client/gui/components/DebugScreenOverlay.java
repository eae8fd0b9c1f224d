// Stand-in for Minecraft's debug screen (F3): the stand-in host never shows it.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() {
        return false;
    }
}
