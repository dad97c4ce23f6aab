// Stand-in for Minecraft 1.21.1: the renderer providers registered for block entity types.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    /**
     * Filled directly here; Minecraft keeps this map private behind register.
     */
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
}
