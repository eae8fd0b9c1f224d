// Stand-in for Blaze3D's ByteBufferBuilder: the native memory a BufferBuilder writes into; the stand-in's holds none.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    public ByteBufferBuilder(int capacity) {
    }

    /** Frees the memory. */
    @Override
    public void close() {
    }
}
