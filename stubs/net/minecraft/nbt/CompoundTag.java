// Stand-in for Minecraft 1.21.1: a compound NBT tag; a missing or mistyped key reads as a default.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    public void put(String key, Tag tag) { tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, new NumericTag((byte) 3, value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { put(key, new NumericTag((byte) 1, value ? 1 : 0)); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        // Type 99 matches only a tag whose id is 99 here; Minecraft treats 99 as any numeric tag.
        return tag != null && tag.getId() == type;
    }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public int getInt(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0; }
    public boolean getBoolean(String key) { return getLong(key) != 0; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list, if it holds elements of the given type (or is empty); else an empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type)) return list;
        return new ListTag();
    }
}
