// Stand-in for Minecraft's IntegerProperty: a whole number in a range.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name, int min, int max) {
        super(name, IntStream.rangeClosed(min, max).boxed().toList());
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }
}
