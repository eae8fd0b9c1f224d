// Stand-in for Mojang's Codec: turns a value to and from a String, as option files store them.
package com.mojang.serialization;

import java.util.function.Function;

public final class Codec<A> {
    /** Strings stored as themselves. */
    public static final Codec<String> STRING = new Codec<>(Function.identity(), Function.identity());

    private final Function<String, A> reader;
    private final Function<A, String> writer;

    private Codec(Function<String, A> reader, Function<A, String> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    /** A codec for B that converts through this one: read maps with to, write maps with from first. */
    public <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return new Codec<>(reader.andThen(to), from.andThen(writer));
    }
}
