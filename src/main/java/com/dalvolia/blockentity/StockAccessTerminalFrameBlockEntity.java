/*
 * Keeps the position of the owning terminal, which the frame block reads on removal, and saves it
 * with the chunk.
 */
package com.dalvolia.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Remembers which terminal a frame block belongs to.
 */
public class StockAccessTerminalFrameBlockEntity extends BlockEntity {

    /**
     * Null until the terminal sets it. While it is null, the frame block skips disassembly.
     */
    private BlockPos controllerPos;

    public StockAccessTerminalFrameBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STOCK_ACCESS_TERMINAL_FRAME.get(), pos, state);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    public void setControllerPos(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
        // setChanged marks the block entity dirty so the new position gets saved.
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Stored packed into one long and left out while null, so loading a tag without the key
        // keeps the field null.
        if (controllerPos != null) tag.putLong("ControllerPos", controllerPos.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("ControllerPos")) controllerPos = BlockPos.of(tag.getLong("ControllerPos"));
    }
}
