// Stand-in for Create 6: an item with a count that may pass a stack's size.
package com.simibubi.create.content.logistics;

import net.minecraft.world.item.ItemStack;

public class BigItemStack {
    public ItemStack stack;
    public int count;

    public BigItemStack(ItemStack stack, int count) {
        this.stack = stack;
        this.count = count;
    }

    @Override
    public String toString() { return count + "x " + stack; }
}
