// Stand-in for Create 6: the mod's entry, with its logistics networks; constructed on the mod bus like any
// mod, it registers what of its own the jobs need: the vault's item-handler capability and, on a client,
// the request screen.
package com.simibubi.create;

import com.simibubi.create.content.logistics.packagerLink.LogisticsNetworkHandler;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class Create {
    public static final String ID = "create";
    public static final LogisticsNetworkHandler LOGISTICS = new LogisticsNetworkHandler();

    public Create(IEventBus modEventBus) {
        modEventBus.addListener(RegisterCapabilitiesEvent.class, event -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, AllBlockEntityTypes.ITEM_VAULT, (ItemVaultBlockEntity be, net.minecraft.core.Direction side) -> be.getInventoryOfBlock()));
        if (FMLLoader.getDist().isClient()) {
            modEventBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(AllMenuTypes.STOCK_KEEPER_REQUEST, StockKeeperRequestScreen::new));
        }
    }
}
