// Stand-in for Create 6: a request to a packager to pack some of one item for an address.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import net.minecraft.world.item.ItemStack;

public record PackagingRequest(ItemStack item, int count, String address, PackageOrderWithCrafts context) {
}
