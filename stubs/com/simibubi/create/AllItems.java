// Stand-in for Create 6: Create's items that the mod uses.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<WrenchItem> WRENCH = new ItemEntry<>(new WrenchItem(new Item.Properties().stacksTo(1)));
}
