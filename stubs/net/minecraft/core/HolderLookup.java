// Stand-in for Minecraft 1.21.1: the registry lookup passed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    /**
     * Provider is empty here; Minecraft's gives registry lookups.
     */
    interface Provider {
    }
}
