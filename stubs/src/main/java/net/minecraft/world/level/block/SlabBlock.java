// Stand-in for Minecraft's SlabBlock: top or bottom by where the face is clicked, double when a second slab joins.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties, BlockStateProperties.SLAB_TYPE);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        if (existing.is(this)) {
            return existing.setValue(BlockStateProperties.SLAB_TYPE, SlabType.DOUBLE);
        }
        return defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, upperHalf(context) ? SlabType.TOP : SlabType.BOTTOM);
    }

    /** A click on a bottom face, or high on a side face, places into the upper half. */
    static boolean upperHalf(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        return face == Direction.DOWN
                || face != Direction.UP && context.getClickLocation().y - context.getClickedPos().getY() > 0.5;
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        SlabType type = state.getValue(BlockStateProperties.SLAB_TYPE);
        if (type == SlabType.DOUBLE || !context.getItemInHand().is(asItem())) {
            return false;
        }
        if (context.replacingClickedOnBlock()) {
            // A side click never joins here; the game's slab also joins on a side click in the
            // empty half.
            return context.getClickedFace() == (type == SlabType.BOTTOM ? Direction.UP : Direction.DOWN);
        }
        // The game accepts any such neighbouring slab; this one asks that the click fall in its
        // empty half.
        return upperHalf(context) == (type == SlabType.BOTTOM);
    }

    @Override
    public VoxelShape getShape(BlockState state) {
        return switch (state.getValue(BlockStateProperties.SLAB_TYPE)) {
            case TOP -> Shapes.box(0, 0.5, 0, 1, 1, 1);
            case BOTTOM -> Shapes.box(0, 0, 0, 1, 0.5, 1);
            case DOUBLE -> Shapes.block();
        };
    }
}
