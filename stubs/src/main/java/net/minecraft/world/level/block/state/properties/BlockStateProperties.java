// Stand-in for Minecraft's BlockStateProperties: the properties of the stand-in's blocks.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Holds just a few of Minecraft's properties; others, such as WATERLOGGED or POWERED, are absent
 * here.
 */
public final class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> AXIS = new EnumProperty<>("axis", List.of(Direction.Axis.values()));
    public static final EnumProperty<Direction> HORIZONTAL_FACING =
            new EnumProperty<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final EnumProperty<SlabType> SLAB_TYPE = new EnumProperty<>("type", List.of(SlabType.values()));
    public static final EnumProperty<Half> HALF = new EnumProperty<>("half", List.of(Half.values()));
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new EnumProperty<>("half", List.of(DoubleBlockHalf.values()));
    public static final EnumProperty<BedPart> BED_PART = new EnumProperty<>("part", List.of(BedPart.values()));
    public static final BooleanProperty OPEN = new BooleanProperty("open");
    public static final IntegerProperty CANDLES = new IntegerProperty("candles", 1, 4);
    public static final IntegerProperty PICKLES = new IntegerProperty("pickles", 1, 4);
    public static final IntegerProperty EGGS = new IntegerProperty("eggs", 1, 4);
    public static final IntegerProperty FLOWER_AMOUNT = new IntegerProperty("flower_amount", 1, 4);
    public static final IntegerProperty SEGMENT_AMOUNT = new IntegerProperty("segment_amount", 1, 4);
    public static final IntegerProperty LAYERS = new IntegerProperty("layers", 1, 8);
    public static final IntegerProperty LEVEL = new IntegerProperty("level", 0, 15);

    private BlockStateProperties() {
    }
}
