// Stand-in for Create 6: the request menu; the client's is read from the opening buffer (lockable, locked, position).
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.foundation.gui.menu.MenuBase;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class StockKeeperRequestMenu extends MenuBase<StockTickerBlockEntity> {
    public boolean isLockable;
    public boolean isLocked;

    public StockKeeperRequestMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(type, id, inv, null);
        isLockable = extraData.readBoolean();
        isLocked = extraData.readBoolean();
        if (inv.player.level().getBlockEntity(extraData.readBlockPos()) instanceof StockTickerBlockEntity ticker) contentHolder = ticker;
    }

    public StockKeeperRequestMenu(MenuType<?> type, int id, Inventory inv, StockTickerBlockEntity contentHolder) {
        super(type, id, inv, contentHolder);
    }
}
