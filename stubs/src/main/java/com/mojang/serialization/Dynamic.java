// Stand-in for Mojang's Dynamic: a value together with the format it is in.
package com.mojang.serialization;

public final class Dynamic<T> {
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
