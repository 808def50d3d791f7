// Stand-in for Minecraft FriendlyByteBuf: a netty heap buffer with var-ints, strings, NBT and block positions.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Minecraft's FriendlyByteBuf wraps and delegates to a ByteBuf passed to its constructor; this
 * stub is itself a heap buffer.
 */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** Length in bytes as a var-int, then UTF-8; a string of more than maxChars characters is refused. */
    public static void writeUtf(ByteBuf buf, String s, int maxChars) {
        // Failures here throw IllegalArgumentException or IllegalStateException, where Minecraft
        // throws netty EncoderException or DecoderException.
        if (s.length() > maxChars) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxChars + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int maxChars) {
        int len = readVarInt(buf);
        if (len < 0 || len > maxChars * 3) throw new IllegalStateException("The received encoded string buffer length is not valid: " + len);
        if (len > buf.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + len + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
        buf.skipBytes(len);
        if (s.length() > maxChars) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxChars + ")");
        return s;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(this);
    }

    public FriendlyByteBuf writeUtf(String s) {
        writeUtf(this, s, MAX_STRING_LENGTH);
        return this;
    }

    public String readUtf() {
        return readUtf(this, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    /** A null tag is written as a lone end tag. */
    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) {
        try {
            if (tag == null) writeByte(0);
            else NbtIo.write(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Nullable
    public CompoundTag readNbt() {
        try {
            // Reads with no size limit, where Minecraft's readNbt caps the accounted size of the
            // tag.
            return NbtIo.read(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
