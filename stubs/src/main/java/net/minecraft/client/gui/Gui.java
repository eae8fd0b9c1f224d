// Stand-in for Minecraft's Gui: the open screen (in a fixed 480x270 GUI-pixel window) and the HUD.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

public class Gui {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;

    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
    }

    /** The replaced screen is told it was removed, then the new one is laid out for the window. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(WIDTH, HEIGHT);
        }
    }

    public @Nullable Screen screen() {
        return screen;
    }

    /** Called by the host once per client tick. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
    }

    /** Draws every registered HUD element and returns what they drew. */
    public GuiGraphicsExtractor extractHud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, DeltaTracker.ONE);
        }
        return graphics;
    }
}
