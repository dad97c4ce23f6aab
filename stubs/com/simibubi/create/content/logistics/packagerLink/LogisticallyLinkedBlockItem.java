// Stand-in for Create 6: the item of a linked block (a Stock Link); it keeps the frequency it was tuned to.
package com.simibubi.create.content.logistics.packagerLink;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class LogisticallyLinkedBlockItem extends BlockItem {
    public LogisticallyLinkedBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    public static boolean isTuned(ItemStack stack) { return stack.getData("Freq") != null; }

    public static UUID networkFromStack(ItemStack stack) { return stack.getData("Freq"); }

    public static void assignFrequency(ItemStack stack, Player player, UUID frequency) {
        stack.setData("Freq", frequency);
    }
}
