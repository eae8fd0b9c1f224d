// Stand-in for Minecraft's MultiPlayerGameMode: the player's clicks on blocks and in the inventory, as the game does them.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        localPlayerMode = mode;
    }

    /** A left click on a block: Fabric's callback first (spectators too); if it passes, the block breaks (at once, in the stand-in). */
    public boolean startDestroyBlock(LocalPlayer player, BlockPos pos, Direction face) {
        if (AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, face) != InteractionResult.PASS
                || player.isSpectator()) {
            return false;
        }
        return player.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** A right click on a block: Fabric's callback first (spectators too), then the block's own use, then the held item's. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (result != InteractionResult.PASS || player.isSpectator()) {
            return result;
        }
        BlockState clicked = player.level().getBlockState(hit.getBlockPos());
        result = clicked.getBlock().use(clicked, player.level(), hit.getBlockPos(), player, hit);
        if (result.consumesAction()) {
            return result;
        }
        ItemStack stack = hand == InteractionHand.MAIN_HAND ? player.getMainHandItem() : player.getOffhandItem();
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, stack, hit));
    }

    /** SWAP exchanges the menu slot (9-35 storage, 36-44 hotbar) with hotbar slot {@code button}. */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.SWAP) {
            Inventory inventory = player.getInventory();
            int from = menuSlotToInventory(slot);
            ItemStack moved = inventory.getItem(from);
            inventory.setItem(from, inventory.getItem(button));
            inventory.setItem(button, moved);
        }
    }

    /** In creative, puts the stack into the menu slot. */
    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        if (localPlayerMode.isCreative()) {
            net.minecraft.client.Minecraft.getInstance().player.getInventory().setItem(menuSlotToInventory(slot), stack);
        }
    }

    private static int menuSlotToInventory(int slot) {
        return slot >= 36 ? slot - 36 : slot;
    }
}
