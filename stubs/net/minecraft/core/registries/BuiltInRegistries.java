// Stand-in for Minecraft 1.21.1: the registries that hold what the registry events create.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    public static final Registry<MenuType<?>> MENU = new Registry<>();
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>();

    /**
     * Only these five registries are found by key here; any other key, DIMENSION included, gives
     * null.
     */
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(
            Registries.BLOCK, BLOCK, Registries.ITEM, ITEM, Registries.BLOCK_ENTITY_TYPE, BLOCK_ENTITY_TYPE,
            Registries.MENU, MENU, Registries.CREATIVE_MODE_TAB, CREATIVE_MODE_TAB);

    public static Registry<?> byKey(ResourceKey<?> key) {
        return BY_KEY.get(key);
    }
}
