// Stand-in for Minecraft's CompoundTag: named NBT values (type id 10), kept in insertion order.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

/**
 * Numeric getters read any numeric tag, converting as Java's number casts do; a key holding
 * another type reads as the fallback or an empty Optional.
 */
public final class CompoundTag implements Tag {
    private static final Pattern BARE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Entries keep insertion order here, which shapes write and toString, while Minecraft's
     * CompoundTag keeps them in a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    /** Returns the tag previously under the key, or null. */
    public @Nullable Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    public Optional<String> getString(String key) {
        return get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public Optional<byte[]> getByteArray(String key) {
        return get(key) instanceof ByteArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    public Optional<int[]> getIntArray(String key) {
        return get(key) instanceof IntArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    public Optional<long[]> getLongArray(String key) {
        return get(key) instanceof LongArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    private @Nullable Number number(String key) {
        return get(key) instanceof NumericTag n ? n.box() : null;
    }

    public byte getByteOr(String key, byte fallback) {
        Number n = number(key);
        return n != null ? n.byteValue() : fallback;
    }

    public short getShortOr(String key, short fallback) {
        Number n = number(key);
        return n != null ? n.shortValue() : fallback;
    }

    public int getIntOr(String key, int fallback) {
        Number n = number(key);
        return n != null ? n.intValue() : fallback;
    }

    public long getLongOr(String key, long fallback) {
        Number n = number(key);
        return n != null ? n.longValue() : fallback;
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putByteArray(String key, byte[] value) {
        put(key, new ByteArrayTag(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void putLongArray(String key, long[] value) {
        put(key, new LongArrayTag(value));
    }

    @Override
    public byte getId() {
        return 10;
    }

    /** Each entry as type id, name and payload, then an end tag (0). */
    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (out.length() > 1) out.append(',');
            String key = entry.getKey();
            out.append(BARE_KEY.matcher(key).matches() ? key : StringTag.quote(key)).append(':').append(entry.getValue());
        }
        return out.append('}').toString();
    }
}
