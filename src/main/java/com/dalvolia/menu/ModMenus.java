package com.dalvolia.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registre central du système de Menus / Containers (ContainerMenu) de MC Interface Stockage.
 * Déclare les menus utilisés pour l'interaction GUI entre client et serveur.
 */
public class ModMenus {

    // Registre différé des types de menus
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "dalvolia");

    // Menu moderne utilisant IMenuTypeExtension pour supporter le décodage réseau par buffer
    public static final DeferredHolder<MenuType<?>, MenuType<StorageManagerMenu>> STORAGE_MANAGER_MENU =
            MENUS.register("storage_manager_menu", () -> IMenuTypeExtension.create(StorageManagerMenu::new));
}
