// Stand-in for Create 6: an item vault block, lying along X or Z.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ItemVaultBlock extends Block implements IBE<ItemVaultBlockEntity> {
    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);

    public ItemVaultBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only the axis is defined here; Create's vault block also has a large property.
        builder.add(HORIZONTAL_AXIS);
    }

    @Override
    public Class<ItemVaultBlockEntity> getBlockEntityClass() { return ItemVaultBlockEntity.class; }

    @Override
    public BlockEntityType<? extends ItemVaultBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.ITEM_VAULT; }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Unlike Create's vault, this drops none of the vault's items and splits no multiblock.
        IBE.onRemove(state, level, pos, newState);
    }
}
