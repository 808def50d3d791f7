// Stand-in for Minecraft NumericTag: byte, int, long and double tags read as any number type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public static NumericTag ofByte(byte v) { return new NumericTag(TAG_BYTE, v); }
    public static NumericTag ofInt(int v) { return new NumericTag(TAG_INT, v); }
    public static NumericTag ofLong(long v) { return new NumericTag(TAG_LONG, v); }
    public static NumericTag ofDouble(double v) { return new NumericTag(TAG_DOUBLE, v); }

    public byte getAsByte() { return value.byteValue(); }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public double getAsDouble() { return value.doubleValue(); }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        // Gives the bare number, such as 1 or 5; vanilla adds the type suffix, such as 1b, 5L or
        // 2.0d.
        return value.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }
}
