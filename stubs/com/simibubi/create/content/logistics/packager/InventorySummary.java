// Stand-in for Create 6: the items of a network, summed by item.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class InventorySummary {
    private final List<BigItemStack> stacks = new ArrayList<>();

    public void add(ItemStack stack, int count) {
        for (BigItemStack existing : stacks) {
            if (ItemStack.isSameItemSameComponents(existing.stack, stack)) {
                existing.count += count;
                return;
            }
        }
        stacks.add(new BigItemStack(stack.copyWithCount(1), count));
    }

    public List<BigItemStack> getStacks() { return stacks; }

    /** Sends the summary to the player's screen; the client here reads the same summary, so nothing travels. */
    public void divideAndSendTo(ServerPlayer player, BlockPos pos) {
    }
}
