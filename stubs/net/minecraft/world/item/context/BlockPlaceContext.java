// Stand-in for Minecraft 1.21.1: a block placement, on the side of the clicked block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    /** The place is fixed here: the clicked position when it holds air, else the one next to it on the clicked face. */
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockHitResult hit = getHitResult();
        // Only air counts as replaceable here; Minecraft asks the clicked state whether it can be
        // replaced, so grass and the like are placed into.
        pos = getLevel().getBlockState(hit.getBlockPos()).isAir() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    @Override
    public BlockPos getClickedPos() { return pos; }
}
