/*
 * Builds a fresh test world through command strings and checks when the stick sets selection
 * corners. A main-hand left click on a block sets and announces the first corner. Using the stick
 * from the off hand sets no corner. Clicks from a spectator set nothing.
 */
package com.wellavik.ghostprint.selection;

import static com.wellavik.ghostprint.TestGame.newWorld;
import static com.wellavik.ghostprint.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellavik.ghostprint.GhostprintClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

class SelectionToolTest {
	@Test
	void stickSetsCornersOnlyForTheMainHandOfAPlayingPlayer() {
		newWorld();
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		Selection selection = GhostprintClient.selection();
		// Looking at the chest makes minecraft.hitResult a block hit on it; the cast to
		// BlockHitResult below relies on that.
		run("give minecraft:stick", "setblock 2 64 3 minecraft:chest", "look 2 64 3");
		assertTrue(run("attack").contains("Corner 1 set to 2, 64, 3"));
		assertEquals("", run("attack")); // the same corner again is not announced
		// The off hand's use is blocked (the chest stays shut) but sets no corner.
		BlockHitResult hit = (BlockHitResult) minecraft.hitResult;
		assertEquals(InteractionResult.FAIL, minecraft.gameMode.useItemOn(player, InteractionHand.OFF_HAND, hit));
		assertNull(selection.pos2());
		// A spectator's clicks set nothing.
		run("setblock 3 64 3 minecraft:stone", "look 3 64 3", "gamemode spectator", "attack", "use");
		// pos1 still holding the chest's position shows that the spectator's attack on the stone
		// at 3, 64, 3 did not move the first corner.
		assertEquals(new BlockPos(2, 64, 3), selection.pos1());
		assertNull(selection.pos2());
	}
}
