// Stand-in for Create 6: a package, which keeps its items, its address and its order in the box.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PackageItem extends Item {
    /**
     * There is a single box item here, while Create has several package styles, each its own item.
     */
    public static final PackageItem BOX = new PackageItem(new Properties().stacksTo(1));

    public record OrderData(int orderId, int linkIndex, boolean isFinalLink, int fragmentIndex, boolean isFinal, PackageOrderWithCrafts context) {
    }

    public PackageItem(Properties properties) {
        super(properties);
    }

    public static ItemStack containing(List<ItemStack> stacks) {
        ItemStack box = new ItemStack(BOX);
        box.setData("Contents", stacks.stream().map(ItemStack::copy).toList());
        return box;
    }

    public static void addAddress(ItemStack box, String address) { box.setData("Address", address); }

    public static void setOrder(ItemStack box, int orderId, int linkIndex, boolean isFinalLink, int fragmentIndex, boolean isFinal,
                                PackageOrderWithCrafts context) {
        box.setData("Order", new OrderData(orderId, linkIndex, isFinalLink, fragmentIndex, isFinal, context));
    }

    public static List<ItemStack> getContents(ItemStack box) {
        List<ItemStack> contents = box.getData("Contents");
        return contents == null ? List.of() : contents;
    }

    public static String getAddress(ItemStack box) {
        String address = box.getData("Address");
        return address == null ? "" : address;
    }

    public static OrderData getOrder(ItemStack box) { return box.getData("Order"); }
}
