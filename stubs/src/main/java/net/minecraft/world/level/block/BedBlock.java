// Stand-in for Minecraft's BedBlock: the foot where it is placed, the head one block further the player's way.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.Shapes;

import org.jspecify.annotations.Nullable;

public class BedBlock extends Block {
    public BedBlock(Properties properties) {
        super(properties.shape(Shapes.box(0, 0, 0, 1, 0.5625, 1)), BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.BED_PART);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos head = context.getClickedPos().relative(context.getHorizontalDirection());
        return context.getLevel().getBlockState(head).canBeReplaced(context)
                ? defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection())
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state) {
        // Places the head on client and server alike; the game's bed does this only on the server
        // side.
        BlockPos head = pos.relative(state.getValue(BlockStateProperties.HORIZONTAL_FACING));
        level.setBlock(head, state.setValue(BlockStateProperties.BED_PART, BedPart.HEAD), 3);
    }
}
