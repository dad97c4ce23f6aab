// Stand-in for Create 6: places each of a link's two slots with its offset, rotation and scale (the slot
// itself is not drawn here).
package com.simibubi.create.content.redstone.link;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

public class LinkRenderer {
    public static void renderOnBlockEntity(SmartBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        LinkBehaviour link = BlockEntityBehaviour.get(be, LinkBehaviour.TYPE);
        if (link == null) return;
        for (ValueBoxTransform slot : new ValueBoxTransform[]{link.firstSlot, link.secondSlot}) {
            ms.pushPose();
            Vec3 offset = slot.getLocalOffset(be.getLevel(), be.getBlockPos(), be.getBlockState());
            ms.translate(offset.x(), offset.y(), offset.z());
            slot.rotate(be.getLevel(), be.getBlockPos(), be.getBlockState(), ms);
            float scale = slot.getScale();
            ms.scale(scale, scale, scale);
            ms.popPose();
        }
    }
}
