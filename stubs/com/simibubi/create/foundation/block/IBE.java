// Stand-in for Create 6: a block with a block entity of a known class and type; smart block entities tick.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    @Override
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        if (!SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass())) return null;
        return (lvl, pos, st, be) -> ((SmartBlockEntity) be).tick();
    }

    default T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return getBlockEntityClass().isInstance(be) ? getBlockEntityClass().cast(be) : null;
    }

    default void withBlockEntityDo(BlockGetter level, BlockPos pos, Consumer<T> action) {
        T be = getBlockEntity(level, pos);
        if (be != null) action.accept(be);
    }

    /** When the block changes, destroys a smart block entity and drops it from the level. */
    static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (state.is(newState.getBlock())) return;
        if (level.getBlockEntity(pos) instanceof SmartBlockEntity smart) smart.destroy();
        level.removeBlockEntity(pos);
    }
}
