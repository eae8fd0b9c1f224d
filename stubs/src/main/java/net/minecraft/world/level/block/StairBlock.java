// Stand-in for Minecraft's StairBlock: faces the way the player looks, upside down when placed high or from below.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public StairBlock(Properties properties) {
        // Unlike Minecraft's stairs, there is no shape or waterlogged property, so these stairs
        // never form corners.
        super(properties, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HALF, Half.BOTTOM));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection())
                .setValue(BlockStateProperties.HALF, SlabBlock.upperHalf(context) ? Half.TOP : Half.BOTTOM);
    }
}
