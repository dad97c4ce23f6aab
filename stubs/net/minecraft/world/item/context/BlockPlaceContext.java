// Stand-in for Minecraft 1.21.1: a block placement, on the side of the clicked block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    /** The clicked position when it holds air, else the one next to it on the clicked face. */
    @Override
    public BlockPos getClickedPos() {
        BlockHitResult hit = getHitResult();
        if (getLevel().getBlockState(hit.getBlockPos()).isAir()) return hit.getBlockPos();
        return hit.getBlockPos().relative(hit.getDirection());
    }
}
