// Stand-in for Minecraft 1.21.1: a block's sound set.
package net.minecraft.world.level.block;

/**
 * Only a name here; Minecraft's also holds volume, pitch and its sounds.
 */
public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
}
