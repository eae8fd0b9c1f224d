// Stand-in for Minecraft's NbtIo: gzip-compressed binary NBT files (big-endian, named root compound).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {}

    /** Reads a gzip file holding one named root compound; the root's name is ignored. */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(path))))) {
            byte id = in.readByte();
            if (id != 10) throw new IOException("Root tag must be a compound, found type " + id);
            String name = in.readUTF();
            accounter.accountBytes(3 + name.length());
            return (CompoundTag) readPayload(id, in, accounter, 0);
        }
    }

    /** Writes the compound as the root, named "", gzip-compressed. */
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(path))))) {
            out.writeByte(tag.getId());
            out.writeUTF("");
            tag.write(out);
        }
    }

    /** Reads one payload of type id; array sizes are accounted before they are allocated. */
    private static Tag readPayload(byte id, DataInput in, NbtAccounter accounter, int depth) throws IOException {
        // Each value is charged about its raw byte size, while Minecraft's readers charge
        // estimated in-memory sizes with a fixed overhead per tag, so one limit lets more data
        // through here.
        switch (id) {
            case 1 -> {
                accounter.accountBytes(1);
                return ByteTag.valueOf(in.readByte());
            }
            case 2 -> {
                accounter.accountBytes(2);
                return ShortTag.valueOf(in.readShort());
            }
            case 3 -> {
                accounter.accountBytes(4);
                return IntTag.valueOf(in.readInt());
            }
            case 4 -> {
                accounter.accountBytes(8);
                return LongTag.valueOf(in.readLong());
            }
            case 5 -> {
                accounter.accountBytes(4);
                return FloatTag.valueOf(in.readFloat());
            }
            case 6 -> {
                accounter.accountBytes(8);
                return DoubleTag.valueOf(in.readDouble());
            }
            case 7 -> {
                byte[] values = new byte[length(in, accounter, 1)];
                in.readFully(values);
                return new ByteArrayTag(values);
            }
            case 8 -> {
                String text = in.readUTF();
                accounter.accountBytes(2 + text.length());
                return StringTag.valueOf(text);
            }
            case 9 -> {
                if (depth >= MAX_DEPTH) throw new IOException("NBT is nested deeper than " + MAX_DEPTH + " levels");
                byte type = in.readByte();
                accounter.accountBytes(1);
                int size = length(in, accounter, 0);
                if (type == 0 && size > 0) throw new IOException("NBT list of end tags has " + size + " elements");
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type, in, accounter, depth + 1));
                return list;
            }
            case 10 -> {
                if (depth >= MAX_DEPTH) throw new IOException("NBT is nested deeper than " + MAX_DEPTH + " levels");
                CompoundTag compound = new CompoundTag();
                for (byte type = in.readByte(); type != 0; type = in.readByte()) {
                    String key = in.readUTF();
                    accounter.accountBytes(3 + key.length());
                    compound.put(key, readPayload(type, in, accounter, depth + 1));
                }
                accounter.accountBytes(1);
                return compound;
            }
            case 11 -> {
                int[] values = new int[length(in, accounter, 4)];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case 12 -> {
                long[] values = new long[length(in, accounter, 8)];
                for (int i = 0; i < values.length; i++) values[i] = in.readLong();
                return new LongArrayTag(values);
            }
            default -> throw new IOException("Unknown NBT tag type " + id);
        }
    }

    /** Reads a length prefix and accounts it plus elementBytes per element. */
    private static int length(DataInput in, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = in.readInt();
        if (length < 0) throw new IOException("Negative NBT length " + length);
        accounter.accountBytes(4 + (long) length * elementBytes);
        return length;
    }
}
