// Stand-in for Minecraft's InventoryMenu: the player's own inventory screen, known by its container id.
package net.minecraft.world.inventory;

public final class InventoryMenu {
    public final int containerId;

    public InventoryMenu(int containerId) {
        this.containerId = containerId;
    }
}
