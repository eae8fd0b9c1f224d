// Stand-in for Minecraft's LockIconButton: a 20x20 lock toggle; its label reads "Locked" or "Unlocked" but only its tooltip is drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class LockIconButton extends Button {
    private boolean locked;

    public LockIconButton(int x, int y, OnPress onPress) {
        super(x, y, 20, 20, Component.empty(), onPress);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public Component getMessage() {
        return Component.literal(locked ? "Locked" : "Unlocked");
    }

    @Override
    protected void extractWidget(GuiGraphicsExtractor graphics, boolean hovered) {
    }
}
