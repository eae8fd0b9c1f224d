// Stand-in for Minecraft's Tag: one NBT value; NbtIo reads and writes tags in the binary NBT format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** The binary NBT type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
    byte getId();

    /** Writes the payload only (no id, no name), big-endian. */
    void write(DataOutput out) throws IOException;

    /** A deep copy; immutable tags return themselves. */
    default Tag copy() {
        return this;
    }
}
