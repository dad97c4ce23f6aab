// Stand-in for Create 6: the wrench, which hands its use to a wrenchable block.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    /**
     * Create's wrench also checks build rights and dismantles when sneaking; this one only
     * forwards to onWrenched.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (state.getBlock() instanceof IWrenchable wrenchable) return wrenchable.onWrenched(state, context);
        return InteractionResult.PASS;
    }
}
