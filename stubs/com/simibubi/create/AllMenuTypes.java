// Stand-in for Create 6: Create's menu types that the mod opens.
package com.simibubi.create;

import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;

import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

public class AllMenuTypes {
    public static final MenuType<StockKeeperRequestMenu> STOCK_KEEPER_REQUEST = IMenuTypeExtension.create(
            (id, inv, buf) -> new StockKeeperRequestMenu(AllMenuTypes.STOCK_KEEPER_REQUEST, id, inv, buf));
}
