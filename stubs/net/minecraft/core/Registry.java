// Stand-in for Minecraft 1.21.1: a registry of values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) {
        // A repeated id quietly replaces the value here; Minecraft's registries reject duplicates.
        byId.put(id, value);
        byValue.put(value, id);
    }

    public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public Map<ResourceLocation, T> entries() { return byId; }
}
