// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen or HUD element draws, for the host to print.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One recorded draw: its kind ("fill", "text", "sprite", "item", "tooltip"), where, and what. */
    public record Draw(String kind, int x, int y, String detail) {
        @Override
        public String toString() {
            return kind + " " + x + "," + y + " " + detail;
        }
    }

    private final List<Draw> draws = new ArrayList<>();

    public List<Draw> draws() {
        return draws;
    }

    private static String color(int color) {
        return String.format("#%08X", color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draws.add(new Draw("fill", x1, y1, "to " + x2 + "," + y2 + " " + color(color)));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Font and shadow flag are ignored here; the game draws a drop shadow when the flag is
        // true.
        draws.add(new Draw("text", x, y, color(color) + " \"" + text + "\""));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Draws assets/NAMESPACE/textures/gui/sprites/PATH.png; a sprite with no such file fails. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        String file = "assets/" + sprite.namespace() + "/textures/gui/sprites/" + sprite.path() + ".png";
        // A sprite with no texture file throws here, where the game draws its missing-texture
        // sprite instead.
        if (Thread.currentThread().getContextClassLoader().getResource(file) == null) {
            throw new IllegalStateException("Missing sprite " + sprite + " (no " + file + ")");
        }
        draws.add(new Draw("sprite", x, y, width + "x" + height + " " + sprite));
    }

    public void item(ItemStack stack, int x, int y) {
        draws.add(new Draw("item", x, y, "\"" + stack.getHoverName().getString() + "\""));
    }

    public void setTooltipForNextFrame(Component tooltip, int x, int y) {
        draws.add(new Draw("tooltip", x, y, "\"" + tooltip.getString() + "\""));
    }
}
