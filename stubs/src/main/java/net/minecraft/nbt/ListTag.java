// Stand-in for Minecraft's ListTag: an NBT list (type id 9) whose elements all share one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** Rejects a tag whose type differs from the other elements', as binary NBT lists hold one type. */
    @Override
    public Tag set(int index, Tag tag) {
        // With one element the new tag may be of any type, since it replaces the only tag the
        // check would compare it with.
        if (list.size() > 1) checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty()) checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    private void checkType(Tag tag) {
        if (tag.getId() != list.get(0).getId()) {
            throw new IllegalArgumentException("Cannot put a tag of type " + tag.getId()
                + " in a list of type " + list.get(0).getId());
        }
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return element(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public float getFloatOr(int index, float fallback) {
        return element(index) instanceof NumericTag n ? n.box().floatValue() : fallback;
    }

    public double getDoubleOr(int index, double fallback) {
        return element(index) instanceof NumericTag n ? n.box().doubleValue() : fallback;
    }

    private @Nullable Tag element(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public byte getId() {
        return 9;
    }

    /** Element type first (0, end, for an empty list), then the count and each payload. */
    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : list.get(0).getId());
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.list.add(tag.copy());
        return copy;
    }

    @Override
    public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
