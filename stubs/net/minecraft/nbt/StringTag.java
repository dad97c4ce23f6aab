// Stand-in for Minecraft 1.21.1: a string NBT tag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override
    public byte getId() { return 8; }
}
