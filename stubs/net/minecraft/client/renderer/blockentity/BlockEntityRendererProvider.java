// Stand-in for Minecraft 1.21.1: creates a block entity renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /**
     * Empty here; Minecraft's Context carries the render dispatcher, models and font.
     */
    class Context {
    }
}
