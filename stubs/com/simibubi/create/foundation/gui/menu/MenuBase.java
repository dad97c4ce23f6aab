// Stand-in for Create 6: a menu over a content holder, such as a block entity.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public abstract class MenuBase<T> extends AbstractContainerMenu {
    public final Player player;
    public T contentHolder;

    protected MenuBase(MenuType<?> type, int id, Inventory inv, T contentHolder) {
        super(type, id);
        this.player = inv.player;
        this.contentHolder = contentHolder;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * Always true in this stub; Create's menu gives false when its content holder is null.
     */
    @Override
    public boolean stillValid(Player player) { return true; }
}
