// Stand-in for Minecraft 1.21.1: an item type.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return properties.maxStackSize; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /**
     * Vanilla also turns each '/' in the path into '.' and names an unregistered item
     * "item.unregistered_sadface".
     */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + (id == null ? "unregistered" : id.getNamespace() + "." + id.getPath());
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /** Used on a block when the block itself did not take the click. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }
    }
}
