package com.wellavik.ghostprint.input;

import com.wellavik.ghostprint.Ghostprint;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Picks the item a ghost block needs into the player's main hand.
 */
public final class GhostPicker {
    private GhostPicker() {
    }

    /**
     * While no screen is open and a ghost block is targeted, the pick-item key selects that
     * block's item; its clicks are consumed in that case.
     */
    public static void handlePickKey(Minecraft minecraft, @Nullable GhostTarget target) {
        // Nothing happens while any screen is open.
        if (minecraft.gui.screen() != null) {
            return;
        }

        if (minecraft.player == null || target == null || target.expected().isAir()) {
            return;
        }

        // All queued presses are drained so several in one tick select once. Clicks stay queued
        // for vanilla when there is no target.
        boolean clicked = false;
        while (minecraft.options.keyPickItem.consumeClick()) {
            clicked = true;
        }

        if (clicked) {
            selectItem(minecraft, minecraft.player, target.expected());
        }
    }

    /**
     * Selects the item that builds {@code state}: a hotbar stack is just selected, a stack in
     * the storage slots is swapped into the hotbar, and players with infinite materials get a
     * new stack (the displaced one moves to a free storage slot when there is one).
     *
     * @return false when the block has no item form or the player has no such item
     */
    public static boolean selectItem(Minecraft minecraft, LocalPlayer player, BlockState state) {
        MultiPlayerGameMode gameMode = minecraft.gameMode;
        // An empty stack means the block's item is air.
        ItemStack wanted = new ItemStack(state.getBlock().asItem());
        if (gameMode == null || wanted.isEmpty()) {
            Ghostprint.actionBar(state.getBlock().getName().getString() + " has no item form");
            return false;
        }

        Inventory inventory = player.getInventory();

        // findItem prefers the selected slot, so an item already in hand stays put.
        int slot = findItem(inventory, wanted);
        if (Inventory.isHotbarSlot(slot)) {
            inventory.setSelectedSlot(slot);
        } else if (slot >= 0) {
            // Swap the stack from the storage slot into the hotbar.
            int hotbar = inventory.getSuitableHotbarSlot();
            // Storage indices 9–35 equal inventory-menu slot ids, and SWAP with a hotbar index
            // exchanges that hotbar slot with the storage slot.
            gameMode.handleContainerInput(player.inventoryMenu.containerId, slot, hotbar, ContainerInput.SWAP, player);
            inventory.setSelectedSlot(hotbar);
        } else if (player.hasInfiniteMaterials()) {
            int hotbar = inventory.getSuitableHotbarSlot();
            ItemStack displaced = inventory.getItem(hotbar);
            // Keep the displaced stack if a storage slot is free.
            if (!displaced.isEmpty()) {
                int free = inventory.getFreeSlot();
                // getFreeSlot returns -1 when full. Only a storage slot at or above the hotbar
                // size is accepted, so otherwise the displaced stack is overwritten.
                if (free >= Inventory.getSelectionSize()) {
                    inventory.setItem(free, displaced);
                    gameMode.handleCreativeModeItemAdd(displaced, free);
                }
            }
            inventory.setItem(hotbar, wanted);
            // Hotbar slots start at 36 in the inventory menu.
            gameMode.handleCreativeModeItemAdd(wanted, 36 + hotbar);
            inventory.setSelectedSlot(hotbar);
        } else {
            Ghostprint.actionBar("No " + wanted.getHoverName().getString() + " in your inventory");
            return false;
        }

        return true;
    }

    private static int findItem(Inventory inventory, ItemStack wanted) {
        if (inventory.getSelectedItem().is(wanted.getItem())) {
            return inventory.getSelectedSlot();
        }

        // Slots 0–35 are the hotbar and storage slots. Armour and offhand are not searched.
        for (int i = 0; i < 36; i++) {
            if (inventory.getItem(i).is(wanted.getItem())) {
                return i;
            }
        }

        return -1;
    }
}
