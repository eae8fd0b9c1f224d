// Stand-in for Minecraft's ItemDisplayContext: where an item is shown, which picks its model's transform.
package net.minecraft.world.item;

public enum ItemDisplayContext {
}
