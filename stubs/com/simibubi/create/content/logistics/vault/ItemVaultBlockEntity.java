// Stand-in for Create 6: an item vault block, with 20 slots of its own. A lone block is its own controller;
// a vault of several blocks is set plainly: each block's controller, and the controller's size and axis.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ItemVaultBlockEntity extends SmartBlockEntity {
    private final ItemStackHandler inventory = new ItemStackHandler(20);
    private BlockPos controller;
    private int width = 1, height = 1;
    private Direction.Axis axis;

    public ItemVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        axis = state.getValue(ItemVaultBlock.HORIZONTAL_AXIS);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public boolean isController() { return controller == null || controller.equals(worldPosition); }
    public BlockPos getController() { return isController() ? worldPosition : controller; }

    public ItemVaultBlockEntity getControllerBE() {
        if (isController()) return this;
        return level != null && level.getBlockEntity(controller) instanceof ItemVaultBlockEntity vault ? vault : null;
    }

    public void setController(BlockPos controller) { this.controller = controller; }

    /** On the controller: the width (and height) across the axis, and the length along it. */
    public void setSize(int width, int length, Direction.Axis axis) {
        this.width = width;
        this.height = length;
        this.axis = axis;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Direction.Axis getMainConnectionAxis() { return axis; }
    public ItemStackHandler getInventoryOfBlock() { return inventory; }
}
