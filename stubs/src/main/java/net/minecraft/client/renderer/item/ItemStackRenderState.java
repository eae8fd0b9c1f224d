// Stand-in for Minecraft's ItemStackRenderState: an item stack as drawn, with its enchantment glint (foil).
package net.minecraft.client.renderer.item;

public class ItemStackRenderState {
    public enum FoilType {
    }
}
