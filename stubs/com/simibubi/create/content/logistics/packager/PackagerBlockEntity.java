// Stand-in for Create 6: a packager, with a packager link on it; it packs from the inventory below it into
// the box it holds, and queues boxes on their way out.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class PackagerBlockEntity extends SmartBlockEntity {
    public ItemStack heldBox = ItemStack.EMPTY;
    public List<BigItemStack> queuedExitingPackages = new ArrayList<>();
    public int animationTicks;
    public boolean animationInward;
    public LogisticallyLinkedBehaviour link;

    public PackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The link sits on the packager here; in Create it belongs to a Stock Link block next to
        // the packager.
        link = new LogisticallyLinkedBehaviour(this, true);
        behaviours.add(link);
    }

    public IItemHandler getInventory() {
        return level == null ? null : level.getCapability(Capabilities.ItemHandler.BLOCK, worldPosition.below(), Direction.UP);
    }

    @Override
    public void tick() {
        super.tick();
        if (animationTicks > 0) animationTicks--;
    }

    /** Busy while it still holds a box. */
    public boolean isTooBusyFor(LogisticallyLinkedBehaviour.RequestType type) {
        return !heldBox.isEmpty();
    }

    /** Takes the first request off the list and packs what the inventory has of it into the held box. */
    public void attemptToSend(List<PackagingRequest> queuedRequests) {
        // One request fills one box and no order data is set; Create splits a request over several
        // boxes and stamps each box with its order.
        if (!heldBox.isEmpty() || queuedRequests.isEmpty()) return;
        PackagingRequest request = queuedRequests.remove(0);
        IItemHandler inventory = getInventory();
        if (inventory == null) return;
        List<ItemStack> taken = new ArrayList<>();
        int remaining = request.count();
        for (int slot = 0; slot < inventory.getSlots() && remaining > 0; slot++) {
            if (!ItemStack.isSameItemSameComponents(inventory.getStackInSlot(slot), request.item())) continue;
            ItemStack extracted = inventory.extractItem(slot, remaining, false);
            remaining -= extracted.getCount();
            taken.add(extracted);
        }
        if (taken.isEmpty()) return;
        heldBox = PackageItem.containing(taken);
        PackageItem.addAddress(heldBox, request.address());
        animationTicks = 20;
    }

    public void flashLink() {
    }

    public void triggerStockCheck() {
    }
}
