// Stand-in for Minecraft's SwingAnimation item component: how the arm swings when an item is used.
package net.minecraft.world.item.component;

public record SwingAnimation() {
    public static final SwingAnimation DEFAULT = new SwingAnimation();
}
