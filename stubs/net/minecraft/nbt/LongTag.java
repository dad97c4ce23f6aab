// Stand-in for Minecraft 1.21.1: a long NBT tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) { super((byte) 4, value); }

    public static LongTag valueOf(long value) { return new LongTag(value); }
}
