// Stand-in for Minecraft's candles and snow layers: placing the same item again adds one to the count.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StackingBlock extends Block {
    private final IntegerProperty count;
    private final int max;
    /** Snow layers grow taller with the count; candles keep a small box. */
    private final boolean layered;

    public StackingBlock(Properties properties, IntegerProperty count, int max, boolean layered) {
        super(properties, count);
        this.count = count;
        this.max = max;
        this.layered = layered;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        return existing.is(this) ? existing.setValue(count, Math.min(max, existing.getValue(count) + 1)) : defaultBlockState();
    }

    /**
     * Unlike Minecraft, sneaking (for candles) and the clicked face (for snow) are ignored here,
     * so the same item always stacks below the maximum.
     */
    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return context.getItemInHand().is(asItem()) && state.getValue(count) < max
                || layered && state.getValue(count) == 1 && !context.getItemInHand().is(asItem());
    }

    @Override
    public VoxelShape getShape(BlockState state) {
        return layered ? Shapes.box(0, 0, 0, 1, state.getValue(count) / 8.0, 1) : Shapes.box(0.3125, 0, 0.3125, 0.6875, 0.375, 0.6875);
    }
}
