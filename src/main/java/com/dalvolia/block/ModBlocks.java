/*
 * Declares the mod's blocks and their block items through two deferred registers, which DalvoLia
 * attaches to the mod event bus. Each item supplier calls its block holder's get(), so it resolves
 * the block only when items are registered, after blocks exist. The chute and manager items are
 * epic rarity and the terminal item is rare, while the terminal frame block gets no item in this
 * class.
 */
package com.dalvolia.block;

import com.dalvolia.DalvoLia;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    /**
     * Attached to the bus in DalvoLia; until then every holder below is empty and calling get() on
     * it fails.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(DalvoLia.MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(DalvoLia.MOD_ID);

    /**
     * Constructor references are lazy suppliers, so the block is built only during block
     * registration.
     */
    public static final DeferredBlock<CreativeTeleportChuteBlock> CREATIVE_TELEPORT_CHUTE = BLOCKS.register(
            "creative_teleport_chute",
            CreativeTeleportChuteBlock::new
    );

    /**
     * The registry name matches the block's so the item places that block.
     */
    public static final DeferredHolder<Item, BlockItem> CREATIVE_TELEPORT_CHUTE_ITEM = ITEMS.register(
            "creative_teleport_chute",
            () -> new BlockItem(CREATIVE_TELEPORT_CHUTE.get(), new Item.Properties().rarity(Rarity.EPIC))
    );

    public static final DeferredBlock<StorageManagerBlock> STORAGE_MANAGER = BLOCKS.register(
            "storage_manager",
            StorageManagerBlock::new
    );

    public static final DeferredHolder<Item, BlockItem> STORAGE_MANAGER_ITEM = ITEMS.register(
            "storage_manager",
            () -> new BlockItem(STORAGE_MANAGER.get(), new Item.Properties().rarity(Rarity.EPIC))
    );

    // --- Stock Access Terminal ---

    public static final DeferredBlock<StockAccessTerminalBlock> STOCK_ACCESS_TERMINAL = BLOCKS.register(
            "stock_access_terminal",
            () -> new StockAccessTerminalBlock()
    );

    /**
     * Rare rather than epic, unlike the two operator blocks above.
     */
    public static final DeferredHolder<Item, BlockItem> STOCK_ACCESS_TERMINAL_ITEM = ITEMS.register(
            "stock_access_terminal",
            () -> new BlockItem(STOCK_ACCESS_TERMINAL.get(), new Item.Properties().rarity(Rarity.RARE))
    );

    // --- Bloc Frame (pour la structure 3x3x3) ---

    public static final DeferredBlock<StockAccessTerminalFrameBlock> STOCK_ACCESS_TERMINAL_FRAME = BLOCKS.register(
            "stock_access_terminal_frame",
            () -> new StockAccessTerminalFrameBlock()
    );
}
