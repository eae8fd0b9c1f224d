package com.wellavik.ghostprint.mixin;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@link BlockItem#getPlacementState}, so the state a block item would place for a given
 * {@link BlockPlaceContext} can be computed.
 */
@Mixin(BlockItem.class)
public interface BlockItemInvoker {
    /**
     * Marked nullable: the item may yield no state for this context, so every caller must handle
     * null.
     */
    @Invoker("getPlacementState")
    @Nullable
    BlockState ghostprint$getPlacementState(BlockPlaceContext context);
}
