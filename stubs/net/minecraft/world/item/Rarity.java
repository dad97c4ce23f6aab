// Stand-in for Minecraft 1.21.1: item rarity.
package net.minecraft.world.item;

public enum Rarity {
    /**
     * No UNCOMMON here, unlike Minecraft's Rarity.
     */
    COMMON, RARE, EPIC
}
