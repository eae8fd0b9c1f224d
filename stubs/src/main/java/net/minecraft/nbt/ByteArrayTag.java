// Stand-in for Minecraft's ByteArrayTag: a byte[] NBT value (type id 7).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record ByteArrayTag(byte[] value) implements Tag {
    @Override
    public byte getId() {
        return 7;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    @Override
    public ByteArrayTag copy() {
        return new ByteArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) out.append(i > 0 ? "," : "").append(value[i]).append('b');
        return out.append(']').toString();
    }
}
