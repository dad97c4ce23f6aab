// Stand-in for Registrate (which Create registers with): a registered item.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemEntry<T extends Item> implements Supplier<T> {
    private final T item;

    public ItemEntry(T item) {
        this.item = item;
    }

    /**
     * Returns the item given to the constructor; Registrate's entry instead looks up the item
     * registered under its name.
     */
    @Override
    public T get() { return item; }

    public boolean isIn(ItemStack stack) { return stack.is(item); }
}
