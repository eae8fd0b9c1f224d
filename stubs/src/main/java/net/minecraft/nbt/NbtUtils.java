// Stand-in for Minecraft's NbtUtils: a block state read from {id, properties}; unknown blocks read as air, unknown properties are ignored.
package net.minecraft.nbt;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static BlockState readBlockState(DefaultedRegistry<Block> blocks, CompoundTag tag) {
        // Reads the keys id and properties, unlike Minecraft's, which reads Name and Properties.
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        BlockState state = blocks.getValue(id != null ? id : Identifier.withDefaultNamespace("air")).defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("properties");
        for (Property<?> property : state.getProperties()) {
            String value = properties.getStringOr(property.getName(), null);
            if (value != null) {
                state = withValue(state, property, value);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
