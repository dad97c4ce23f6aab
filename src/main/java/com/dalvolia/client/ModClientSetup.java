/*
 * Registers the client side of the mod and swaps in a custom stock screen. init hooks renderer and
 * menu-screen registration onto the mod bus and registers this class on the game event bus, so the
 * @SubscribeEvent method below receives screen-opening events.
 */
package com.dalvolia.client;

import com.dalvolia.blockentity.ModBlockEntities;
import com.dalvolia.blockentity.StockAccessTerminalBlockEntity;
import com.dalvolia.menu.ModMenus;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ModClientSetup {

    public static void init(IEventBus modBus) {
        modBus.addListener(ModClientSetup::registerRenderers);
        modBus.addListener(ModClientSetup::registerScreens);
        
        // Register client-side event listener for Create's original Screen opening
        NeoForge.EVENT_BUS.register(ModClientSetup.class);
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.CREATIVE_TELEPORT_CHUTE.get(), CreativeTeleportChuteRenderer::new);
    }

    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.STORAGE_MANAGER_MENU.get(), StorageManagerScreen::new);
    }

    /**
     * When a Create stock request screen is about to open for a menu whose contentHolder is a
     * StockAccessTerminalBlockEntity, the screen is replaced by a StockAccessTerminalScreen built
     * from the same menu and title. The instanceof check first returns early for screens that are
     * already the subclass, because the replacement is itself a StockKeeperRequestScreen and would
     * otherwise be wrapped again. The local player must exist when this runs.
     */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (event.getNewScreen() instanceof StockKeeperRequestScreen reqScreen) {
            if (event.getNewScreen() instanceof StockAccessTerminalScreen) return;
            StockKeeperRequestMenu menu = reqScreen.getMenu();
            if (menu != null && menu.contentHolder instanceof StockAccessTerminalBlockEntity) {
                event.setNewScreen(new StockAccessTerminalScreen(menu, Minecraft.getInstance().player.getInventory(), reqScreen.getTitle()));
            }
        }
    }

}
