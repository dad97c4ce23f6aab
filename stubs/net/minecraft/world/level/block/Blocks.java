// Stand-in for Minecraft 1.21.1: the vanilla blocks a world here needs.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    /**
     * Explosion resistance is 1.5 here, not Minecraft's 6.0, and no correct tool is required for
     * drops.
     */
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().strength(1.5f));
}
