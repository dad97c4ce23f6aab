// Stand-in for Create 6: a chute's block entity, holding one item stack (saved).
package com.simibubi.create.content.logistics.chute;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ChuteBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    private ItemStack item = ItemStack.EMPTY;
    private float itemPosition;

    public ChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * No behaviours are added here; Create's chute adds its own.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { setItem(stack, itemPosition); }

    public void setItem(ItemStack stack, float insertionPos) {
        item = stack;
        itemPosition = insertionPos;
        notifyUpdate();
    }

    /**
     * Only the item is saved here; Create's chute also saves the item's position.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("Item", item.save());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        item = ItemStack.parseOptional(tag.getCompound("Item"));
    }
}
