// Stand-in for Minecraft 1.21.1: a level's saved data by name; save() writes the dirty ones to the files it keeps.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    public final Map<String, CompoundTag> files;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // The registries argument is always null here, where Minecraft passes the level's registry
        // access.
        return (T) cache.computeIfAbsent(name, n -> files.containsKey(n)
                ? factory.deserializer().apply(files.get(n), null)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                files.put(name, data.save(new CompoundTag(), null));
                data.setDirty(false);
            }
        });
    }
}
