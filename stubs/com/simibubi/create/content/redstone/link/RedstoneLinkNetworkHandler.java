// Stand-in for Create 6: link frequencies; two frequencies are equal when their items are the same item with
// the same components.
package com.simibubi.create.content.redstone.link;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class RedstoneLinkNetworkHandler {
    public static class Frequency {
        public static final Frequency EMPTY = new Frequency(ItemStack.EMPTY);

        private final ItemStack stack;

        private Frequency(ItemStack stack) {
            this.stack = stack;
        }

        public static Frequency of(ItemStack stack) {
            return stack.isEmpty() ? EMPTY : new Frequency(stack.copyWithCount(1));
        }

        public ItemStack getStack() { return stack; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Frequency f && ItemStack.isSameItemSameComponents(stack, f.stack);
        }

        @Override
        public int hashCode() { return Objects.hashCode(stack.getItem()); }
    }
}
