// Stand-in for Create 6: the packager block.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * This stub defines no block state properties, unlike Create's packager block, which carries
 * facing, powered and linked properties.
 */
public class PackagerBlock extends Block implements IBE<PackagerBlockEntity> {
    public PackagerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<PackagerBlockEntity> getBlockEntityClass() { return PackagerBlockEntity.class; }

    @Override
    public BlockEntityType<? extends PackagerBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.PACKAGER; }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        IBE.onRemove(state, level, pos, newState);
    }
}
