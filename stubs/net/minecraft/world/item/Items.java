// Stand-in for Minecraft 1.21.1: a few vanilla items, registered under their ids, for a world to hold.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item DIAMOND = register("diamond");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item REDSTONE = register("redstone");
    /**
     * No food properties here, unlike Minecraft's apple, which can be eaten.
     */
    public static final Item APPLE = register("apple");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
