// Stand-in for Create 6: the stock ticker, linked to a logistics network; it reads the network's summary,
// broadcasts orders to it and opens the request menu.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.AllMenuTypes;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class StockTickerBlockEntity extends SmartBlockEntity {
    public LogisticallyLinkedBehaviour behaviour;
    protected String previouslyUsedAddress = "";

    public StockTickerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviour = new LogisticallyLinkedBehaviour(this, false);
        behaviours.add(behaviour);
    }

    public InventorySummary getRecentSummary() { return LogisticsManager.getSummaryOfNetwork(behaviour.freqId, false); }
    public InventorySummary getAccurateSummary() { return LogisticsManager.getSummaryOfNetwork(behaviour.freqId, true); }

    public boolean broadcastPackageRequest(LogisticallyLinkedBehaviour.RequestType type, PackageOrderWithCrafts order, IdentifiedInventory ignoredHandler, String address) {
        return LogisticsManager.broadcastPackageRequest(behaviour.freqId, type, order, ignoredHandler, address);
    }

    public static class RequestMenuProvider implements MenuProvider {
        private final StockTickerBlockEntity be;

        public RequestMenuProvider(StockTickerBlockEntity be) {
            this.be = be;
        }

        @Override
        public Component getDisplayName() { return Component.translatable("create.gui.stock_keeper.title"); }

        @Override
        public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
            return new StockKeeperRequestMenu(AllMenuTypes.STOCK_KEEPER_REQUEST, containerId, inventory, be);
        }
    }
}
