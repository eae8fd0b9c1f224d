// Stand-in for Minecraft's BlockItem: places its block where the player clicks, in the state the block picks.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, int maxStackSize) {
        super(block.id(), maxStackSize);
        this.block = block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult()));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockPlaceContext updated = updatePlacementContext(context);
        BlockState state = updated == null ? null : getPlacementState(updated);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        updated.getLevel().setBlock(updated.getClickedPos(), state, 11);
        block.setPlacedBy(updated.getLevel(), updated.getClickedPos(), state);
        if (!updated.getPlayer().hasInfiniteMaterials()) {
            updated.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    /** The context placement happens in; the stand-in's block items keep the one given. */
    public @Nullable BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        return context;
    }

    /** The state the block would be placed in, or null when it can't go there. */
    protected @Nullable BlockState getPlacementState(BlockPlaceContext context) {
        return block.getStateForPlacement(context);
    }
}
