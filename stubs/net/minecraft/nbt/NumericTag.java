// Stand-in for Minecraft 1.21.1: a numeric NBT tag (byte 1, int 3, long 4).
package net.minecraft.nbt;

/**
 * Byte and int values are plain NumericTags here; Minecraft has ByteTag and IntTag.
 */
public class NumericTag implements Tag {
    private final byte id;
    private final long value;

    NumericTag(byte id, long value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() { return id; }

    public long getAsLong() { return value; }
    public int getAsInt() { return (int) value; }
}
