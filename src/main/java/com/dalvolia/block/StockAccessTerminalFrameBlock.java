/*
 * Takes the place of each vault of an assembled terminal structure. It holds its facing and its
 * TerminalPart in the block state, and a block entity that points to the terminal. Removing any
 * one frame asks that terminal to take the whole structure apart, then lets Create's IBE helper
 * deal with this frame's block entity.
 */
package com.dalvolia.block;

import com.dalvolia.blockentity.ModBlockEntities;
import com.dalvolia.blockentity.StockAccessTerminalBlockEntity;
import com.dalvolia.blockentity.StockAccessTerminalFrameBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * One of the 26 vault blocks of an assembled terminal structure. It has no item: it only exists
 * while the structure is assembled.
 */
public class StockAccessTerminalFrameBlock extends Block implements IBE<StockAccessTerminalFrameBlockEntity> {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Serialised through TerminalPart's lower-case names, so BC is stored as bc.
     */
    public static final EnumProperty<TerminalPart> PART = EnumProperty.create("part", TerminalPart.class);

    public StockAccessTerminalFrameBlock() {
        // Unlike the chute it can be broken, and noLootTable leaves nothing to drop.
        super(BlockBehaviour.Properties.of()
                .strength(3.0f)
                .sound(SoundType.NETHERITE_BLOCK)
                .noLootTable());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    /**
     * Breaking a frame takes the whole structure apart, so the other frames turn back into vaults.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Acts only on the server, and only when the block really changes rather than switching
        // state within the same block. The frame must also know a terminal that still exists and
        // is assembled. A frame with no controller, or whose terminal is already disassembled, is
        // removed alone.
        if (!state.is(newState.getBlock()) && !level.isClientSide()
                && level.getBlockEntity(pos) instanceof StockAccessTerminalFrameBlockEntity frame
                && frame.getControllerPos() != null
                && level.getBlockEntity(frame.getControllerPos()) instanceof StockAccessTerminalBlockEntity terminal
                && terminal.isAssembled()) {
            terminal.disassembleStructure();
        }
        // Runs whatever the branch above did, so this frame's own block entity is always handled.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<StockAccessTerminalFrameBlockEntity> getBlockEntityClass() {
        return StockAccessTerminalFrameBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends StockAccessTerminalFrameBlockEntity> getBlockEntityType() {
        return ModBlockEntities.STOCK_ACCESS_TERMINAL_FRAME.get();
    }
}
