// Stand-in for Minecraft CompoundTag: named NBT values with typed getters that fall back to defaults.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    @Nullable
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void putInt(String key, int v) { tags.put(key, NumericTag.ofInt(v)); }
    public void putLong(String key, long v) { tags.put(key, NumericTag.ofLong(v)); }
    public void putDouble(String key, double v) { tags.put(key, NumericTag.ofDouble(v)); }
    public void putByte(String key, byte v) { tags.put(key, NumericTag.ofByte(v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte getByte(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.getAsByte();
    }

    public int getInt(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.getAsInt();
    }

    public long getLong(String key) {
        NumericTag n = number(key);
        return n == null ? 0L : n.getAsLong();
    }

    public double getDouble(String key) {
        NumericTag n = number(key);
        return n == null ? 0.0 : n.getAsDouble();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key when its elements are of the given type (or it is empty); else a new empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys and values appear as their raw getAsString text, so strings are unquoted and
        // numbers carry no type suffix; vanilla writes SNBT instead, with quoted strings and
        // suffixes such as 1b or 5L.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v.getAsString()));
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
