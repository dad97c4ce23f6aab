// Stand-in for Minecraft 1.21.1: the screens registered for menu types; open() is the client's half of
// opening a menu: the menu type's factory reads the opening buffer, then the screen opens.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    public static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A second registration quietly replaces the first here; Minecraft throws on a duplicate.
        SCREENS.put(type, constructor);
    }

    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> void open(MenuType<M> type, int containerId, LocalPlayer player, Component title, RegistryFriendlyByteBuf buf) {
        M menu = type.create(containerId, player.getInventory(), buf);
        player.containerMenu = menu;
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(type);
        // With no screen registered, the menu is still created and set here; Minecraft logs a
        // warning and creates neither.
        if (constructor != null) Minecraft.getInstance().setScreen(constructor.create(menu, player.getInventory(), title));
    }
}
