/*
 * Sets up the mod at load time: it attaches each deferred register (blocks, items, block entities,
 * menus and its own creative tab) to the mod event bus, then adds listeners for capabilities,
 * extra creative-tab entries and networking. The registers live as static fields in other classes,
 * so they only take effect because this constructor registers them before the registry events
 * fire. The chute's item-handler capability is exposed here per side, and client-only setup runs
 * only on the client distribution.
 */
package com.dalvolia;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.blockentity.CreativeTeleportChuteBlockEntity;
import com.dalvolia.blockentity.ModBlockEntities;
import com.dalvolia.client.ModClientSetup;
import com.dalvolia.menu.ModMenus;
import com.dalvolia.network.ModNetworking;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(DalvoLia.MOD_ID)
public class DalvoLia {

    /**
     * Namespace for every registry entry and resource of the mod, shared by all deferred
     * registers.
     */
    public static final String MOD_ID = "dalvolia";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Holds the mod's own creative tab; it has no effect until it is registered on the bus in the
     * constructor.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * The icon is a supplier because the terminal item does not exist yet when this field is
     * initialised; displayItems lists three items, and the terminal frame block has no entry.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = CREATIVE_MODE_TABS.register("tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.dalvolia"))
            .icon(() -> ModBlocks.STOCK_ACCESS_TERMINAL_ITEM.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(ModBlocks.CREATIVE_TELEPORT_CHUTE_ITEM.get());
                output.accept(ModBlocks.STORAGE_MANAGER_ITEM.get());
                output.accept(ModBlocks.STOCK_ACCESS_TERMINAL_ITEM.get());
            })
            .build());

    /**
     * NeoForge passes the mod event bus here; every register must be attached before registry
     * events fire, or its entries are never created.
     */
    public DalvoLia(IEventBus modEventBus) {
        LOGGER.info("Initializing CreateAddons by ExampleAuthor");

        // Register deferred elements to the event bus
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Method references bind these listeners to this instance; the networking listener is a
        // static method on another class.
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::addCreativeTabContents);
        modEventBus.addListener(ModNetworking::register);

        // Keeps client-only classes from loading on a dedicated server.
        if (FMLLoader.getDist().isClient()) {
            ModClientSetup.init(modEventBus);
        }
    }

    /**
     * The cast is sound because the provider is registered only for the chute's block entity type;
     * the side argument lets the chute return a different handler per face, or none.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.CREATIVE_TELEPORT_CHUTE.get(),
                (be, side) -> ((CreativeTeleportChuteBlockEntity) be).getItemHandler(side)
        );
    }

    /**
     * Also places the items in vanilla tabs: the chute and manager in operator blocks, the
     * terminal in functional blocks, besides the mod's own tab.
     */
    private void addCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.OP_BLOCKS) {
            event.accept(ModBlocks.CREATIVE_TELEPORT_CHUTE_ITEM.get());
            event.accept(ModBlocks.STORAGE_MANAGER_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModBlocks.STOCK_ACCESS_TERMINAL_ITEM.get());
        }
    }
}
