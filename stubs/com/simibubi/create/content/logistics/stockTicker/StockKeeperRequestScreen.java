// Stand-in for Create 6: the request screen. Its tick needs the stock keeper, else the screen closes; when
// refreshSearchNextTick is set it fills displayedItems from the network's summary, in one group.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

public class StockKeeperRequestScreen extends AbstractSimiContainerScreen<StockKeeperRequestMenu> {
    private WeakReference<LivingEntity> stockKeeper = new WeakReference<>(null);
    protected List<List<BigItemStack>> displayedItems = new ArrayList<>();
    protected boolean refreshSearchNextTick = true;
    protected boolean moveToTopNextTick;

    public StockKeeperRequestScreen(StockKeeperRequestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        setWindowSize(226, 200);
        super.init();
    }

    @Override
    protected void containerTick() {
        LivingEntity keeper = stockKeeper.get();
        if (keeper == null || !keeper.isAlive()) {
            onClose();
            return;
        }
        if (refreshSearchNextTick) {
            refreshSearchNextTick = false;
            displayedItems = new ArrayList<>();
            displayedItems.add(new ArrayList<>(menu.contentHolder.getRecentSummary().getStacks()));
        }
        moveToTopNextTick = false;
    }

    /**
     * Draws nothing in this stub, unlike Create's request screen, which draws its background and
     * item grid here.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
