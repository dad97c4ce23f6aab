// Stand-in for NeoForge 21.1: inserts a stack into a handler, topping up matching stacks before empty slots.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.isEmpty()) return stack;
        for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
            if (ItemStack.isSameItemSameComponents(inventory.getStackInSlot(slot), stack))
                stack = inventory.insertItem(slot, stack, simulate);
        }
        for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
            if (inventory.getStackInSlot(slot).isEmpty())
                stack = inventory.insertItem(slot, stack, simulate);
        }
        return stack;
    }
}
