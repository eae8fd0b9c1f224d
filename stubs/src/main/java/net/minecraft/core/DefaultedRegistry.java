// Stand-in for Minecraft's registries: look-ups by id and back, with a default for unknown ids.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class DefaultedRegistry<T> {
    private final Supplier<Map<Identifier, T>> byId;
    private final Function<T, Identifier> keys;
    private final @Nullable Supplier<T> defaultValue;

    /** The map is read when first needed, so the registry never forces its entries' classes to start early. */
    public DefaultedRegistry(Supplier<Map<Identifier, T>> byId, Function<T, Identifier> keys, @Nullable Supplier<T> defaultValue) {
        this.byId = byId;
        this.keys = keys;
        this.defaultValue = defaultValue;
    }

    public Identifier getKey(T value) {
        return keys.apply(value);
    }

    /** The entry, or the default one (null where there is none). */
    public T getValue(Identifier id) {
        T value = byId.get().get(id);
        return value != null || defaultValue == null ? value : defaultValue.get();
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get().get(id));
    }
}
