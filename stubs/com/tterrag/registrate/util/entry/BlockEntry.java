// Stand-in for Registrate (which Create registers with): a registered block.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public class BlockEntry<T extends Block> implements Supplier<T> {
    private final T block;

    public BlockEntry(T block) {
        this.block = block;
    }

    /**
     * Returns the block given to the constructor; Registrate's entry instead looks up the block
     * registered under its name.
     */
    @Override
    public T get() { return block; }
}
