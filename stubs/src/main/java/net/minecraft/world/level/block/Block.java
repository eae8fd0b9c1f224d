// Stand-in for Minecraft's Block: a block type, its table of states, its item and its placement rules.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour {
    private final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;
    Identifier id;

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : stateProperties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(partial);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            states.put(values, new BlockState(this, values));
        }
        defaultState = states.get(combinations.get(0));
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public Identifier id() {
        return id;
    }

    public Properties properties() {
        return properties;
    }

    /** The shared state with one value changed. */
    public BlockState stateWith(Map<Property<?>, Comparable<?>> values, Property<?> property, Comparable<?> value) {
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return states.get(changed);
    }

    public Item asItem() {
        return Items.byBlock(this);
    }

    public String getDescriptionId() {
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** A replaceable block gives way to any item but its own, as grass does. */
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return properties.replaceable && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(asItem()));
    }

    /** Called after the block is placed by a player; two-part blocks place their other part here. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state) {
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    /**
     * One shape per state, used for outline and collision alike; the game's getShape also takes
     * the level, position and a collision context.
     */
    public VoxelShape getShape(BlockState state) {
        return properties.shape;
    }

    /** No stand-in block changes its shape with its neighbours, so the state stays as it is. */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
        return state;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }

    public static final class Properties {
        public boolean air;
        public boolean replaceable;
        public VoxelShape shape = Shapes.block();
        public @Nullable BlockEntityType blockEntity;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            replaceable = true;
            shape = Shapes.empty();
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            return this;
        }

        public Properties blockEntity(BlockEntityType type) {
            blockEntity = type;
            return this;
        }
    }
}
