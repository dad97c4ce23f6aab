package com.dalvolia.client;

import com.dalvolia.blockentity.CreativeTeleportChuteBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.chute.ChuteRenderer;
import com.simibubi.create.content.redstone.link.LinkRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws the wireless link frequency slots first, then the item moving through the chute. It keeps
 * no state of its own, so the provider context goes unused.
 */
public class CreativeTeleportChuteRenderer extends SafeBlockEntityRenderer<CreativeTeleportChuteBlockEntity> {

    public CreativeTeleportChuteRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(CreativeTeleportChuteBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // Render the Create link wireless IDs on the block
        LinkRenderer.renderOnBlockEntity(be, partialTicks, ms, buffer, light, overlay);

        // Delegate to Create's native ChuteRenderer to render the item progressing down the chute
        ChuteRenderer.renderItem(be, partialTicks, ms, buffer, light, overlay);
    }

}
