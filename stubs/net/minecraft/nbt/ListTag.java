// Stand-in for Minecraft 1.21.1: a list NBT tag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types here; Minecraft's list refuses an element of another type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() { return 9; }

    public String getString(int i) {
        return i < size() && get(i) instanceof StringTag s ? s.value() : "";
    }

    public CompoundTag getCompound(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
