// Stand-in for Create 6: Create's blocks that the mod uses.
package com.simibubi.create;

import com.simibubi.create.content.logistics.packager.PackagerBlock;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    public static final BlockEntry<ItemVaultBlock> ITEM_VAULT = new BlockEntry<>(new ItemVaultBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntry<PackagerBlock> PACKAGER = new BlockEntry<>(new PackagerBlock(BlockBehaviour.Properties.of()));
}
