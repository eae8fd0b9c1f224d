// Stand-in for Minecraft's LongArrayTag: a long[] NBT value (type id 12).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record LongArrayTag(long[] value) implements Tag {
    @Override
    public byte getId() {
        return 12;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }

    @Override
    public LongArrayTag copy() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) out.append(i > 0 ? "," : "").append(value[i]).append('L');
        return out.append(']').toString();
    }
}
