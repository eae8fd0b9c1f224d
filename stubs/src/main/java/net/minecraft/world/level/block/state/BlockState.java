// Stand-in for Minecraft's BlockState: one shared instance per block and combination of property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Only the block's state table creates states, so equal states are the same instance. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getPossibleValues().get(property.getPossibleValues().indexOf(value));
    }

    /** The properties in the block's order, each with its value. */
    public Stream<Property.Value<?>> getValues() {
        return values.keySet().stream().map(this::valueOf);
    }

    private <T extends Comparable<T>> Property.Value<T> valueOf(Property<T> property) {
        return new Property.Value<>(property, getValue(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        return block.stateWith(values, property, value);
    }

    public boolean isAir() {
        return block.properties().air;
    }

    public boolean canBeReplaced() {
        return block.properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return block.canBeReplaced(this, context);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    /**
     * The level and position are ignored, unlike Minecraft, which passes both on to the block's
     * shape.
     */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this);
    }

    public boolean hasBlockEntity() {
        return block.properties().blockEntity != null;
    }

    /** Facings turn with the rotation; an axis swaps X and Z on a quarter turn. */
    public BlockState rotate(Rotation rotation) {
        // Minecraft asks the block to rotate its own state, so its blocks can change other
        // properties too; here only facing and axis change.
        BlockState state = this;
        if (hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(getValue(BlockStateProperties.HORIZONTAL_FACING)));
        }
        boolean quarter = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
        if (quarter && hasProperty(BlockStateProperties.AXIS) && getValue(BlockStateProperties.AXIS) != Direction.Axis.Y) {
            state = state.setValue(BlockStateProperties.AXIS,
                    getValue(BlockStateProperties.AXIS) == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        }
        return state;
    }

    public BlockState mirror(Mirror mirror) {
        // Only the facing is mirrored, whereas Minecraft asks the block, which may change other
        // properties as well.
        return hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? setValue(BlockStateProperties.HORIZONTAL_FACING, mirror.mirror(getValue(BlockStateProperties.HORIZONTAL_FACING)))
                : this;
    }

    @Override
    public String toString() {
        return block.id() + (values.isEmpty() ? "" : getValues().map(v -> v.property().getName() + "=" + v.valueName())
                .collect(Collectors.joining(",", "[", "]")));
    }
}
