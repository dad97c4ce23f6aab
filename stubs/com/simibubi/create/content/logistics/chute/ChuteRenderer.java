// Stand-in for Create 6: the chute's item renderer (nothing is drawn here).
package com.simibubi.create.content.logistics.chute;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public class ChuteRenderer {
    /**
     * Nothing is drawn here; Create's renderer draws the chute's item.
     */
    public static void renderItem(ChuteBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
    }
}
