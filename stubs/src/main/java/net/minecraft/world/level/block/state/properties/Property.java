// Stand-in for Minecraft's block-state Property: a named property and its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /** The value's name as it stands in a state string. */
    public abstract String getName(T value);

    public Optional<T> getValue(String valueName) {
        return values.stream().filter(value -> getName(value).equals(valueName)).findFirst();
    }

    /** A property and one of its values. */
    public record Value<T extends Comparable<T>>(Property<T> property, T value) {
        public String valueName() {
            return property.getName(value);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
