// Stand-in for Minecraft's SpriteIconButton: a button drawn as a sprite (the focused one while hovered or focused).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public class SpriteIconButton extends Button {
    private final WidgetSprites sprites;
    private final int spriteWidth;
    private final int spriteHeight;
    private final boolean iconOnly;

    SpriteIconButton(int width, int height, Component message, OnPress onPress, WidgetSprites sprites, int spriteWidth,
            int spriteHeight, boolean iconOnly) {
        super(0, 0, width, height, message, onPress);
        this.sprites = sprites;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        this.iconOnly = iconOnly;
    }

    public static Builder builder(Component message, OnPress onPress, boolean iconOnly) {
        return new Builder(message, onPress, iconOnly);
    }

    @Override
    protected void extractWidget(GuiGraphicsExtractor graphics, boolean hovered) {
        // Only the sprite, and the label unless icon-only, are drawn here; the game's button also
        // draws its background.
        if (!iconOnly) {
            super.extractWidget(graphics, hovered);
        }
        // An inactive button still shows its enabled sprite here; the game picks a disabled sprite
        // for it.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprites.get(hovered || isFocused()),
                x + (width - spriteWidth) / 2, y + (height - spriteHeight) / 2, spriteWidth, spriteHeight);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private final boolean iconOnly;
        private int width = 150;
        private int height = 20;
        private WidgetSprites sprites;
        private int spriteWidth;
        private int spriteHeight;
        private boolean withTooltip;

        Builder(Component message, OnPress onPress, boolean iconOnly) {
            this.message = message;
            this.onPress = onPress;
            this.iconOnly = iconOnly;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder sprite(WidgetSprites sprites, int spriteWidth, int spriteHeight) {
            this.sprites = sprites;
            this.spriteWidth = spriteWidth;
            this.spriteHeight = spriteHeight;
            return this;
        }

        /** The label becomes the tooltip. */
        public Builder withTootip() {
            this.withTooltip = true;
            return this;
        }

        public SpriteIconButton build() {
            SpriteIconButton button = new SpriteIconButton(width, height, message, onPress, sprites, spriteWidth,
                    spriteHeight, iconOnly);
            if (withTooltip) {
                button.setTooltip(Tooltip.create(message));
            }
            return button;
        }
    }
}
