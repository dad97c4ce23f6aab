// Stand-in for Minecraft 1.21.1: an NBT tag with its type id.
package net.minecraft.nbt;

public interface Tag {
    /**
     * Only getId is defined here; Minecraft's Tag also writes, copies and visits.
     */
    byte getId();
}
