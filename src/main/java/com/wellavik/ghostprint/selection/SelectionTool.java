/*
 * Client-side click handlers let a player holding a stick in the main hand pick two corners on one
 * shared Selection. Left-click sets corner 1 and right-click sets corner 2, and each change is
 * reported on the action bar. register must be called with the Selection that both handlers write
 * to.
 */
package com.wellavik.ghostprint.selection;

import com.wellavik.ghostprint.Ghostprint;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/**
 * The stick selection tool. Left-clicking a block sets corner 1 and right-clicking sets corner 2,
 * both suppressed so the stick neither breaks blocks nor interacts with them.
 */
public final class SelectionTool {
  private SelectionTool() {
  }

  public static boolean isHoldingTool(Player player) {
    return player.getMainHandItem().is(Items.STICK);
  }

  public static void register(Selection selection) {
    AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
      if (level.isClientSide() && hand == InteractionHand.MAIN_HAND && isHoldingTool(player)
        && !player.isSpectator()) {
        // Repeated attack events on the same block are skipped, so only a changed corner is stored
        // and announced.
        if (!pos.equals(selection.pos1())) {
          selection.setPos1(pos);
          announce("Corner 1", pos, selection);
        }
        return InteractionResult.FAIL;
      }
      return InteractionResult.PASS;
    });

    UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
      if (level.isClientSide() && isHoldingTool(player) && !player.isSpectator()) {
        // An off-hand use is still cancelled below but sets nothing, so the off hand cannot
        // interact while a stick is held.
        if (hand == InteractionHand.MAIN_HAND) {
          BlockPos pos = hitResult.getBlockPos();
          selection.setPos2(pos);
          announce("Corner 2", pos, selection);
        }
        return InteractionResult.FAIL;
      }
      return InteractionResult.PASS;
    });
  }

  private static void announce(String label, BlockPos pos, Selection selection) {
    String text = label + " set to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    // The size is added only once both corners exist.
    if (selection.isComplete()) {
      text += "  |  " + selection.describeSize();
    }
    Ghostprint.actionBar(text);
  }
}
