// Stand-in for Create 6: Create's block entity types that the mod meets.
package com.simibubi.create;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

public class AllBlockEntityTypes {
    public static final BlockEntityType<ItemVaultBlockEntity> ITEM_VAULT = BlockEntityType.Builder.of(
            (pos, state) -> new ItemVaultBlockEntity(AllBlockEntityTypes.ITEM_VAULT, pos, state), AllBlocks.ITEM_VAULT.get()).build(null);
    public static final BlockEntityType<PackagerBlockEntity> PACKAGER = BlockEntityType.Builder.of(
            (pos, state) -> new PackagerBlockEntity(AllBlockEntityTypes.PACKAGER, pos, state), AllBlocks.PACKAGER.get()).build(null);
}
