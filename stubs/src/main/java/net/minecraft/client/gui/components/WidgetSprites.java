// Stand-in for Minecraft's WidgetSprites: a widget's sprite, and the one shown while hovered or focused.
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

public record WidgetSprites(Identifier enabled, Identifier enabledFocused) {
    public Identifier get(boolean focused) {
        return focused ? enabledFocused : enabled;
    }
}
