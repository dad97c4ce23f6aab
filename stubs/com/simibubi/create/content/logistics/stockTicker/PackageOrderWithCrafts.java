// Stand-in for Create 6: an order as the request screen sends it (crafting requests left out).
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

public record PackageOrderWithCrafts(PackageOrder orderedStacks) {
    public static PackageOrderWithCrafts simple(List<BigItemStack> stacks) {
        return new PackageOrderWithCrafts(new PackageOrder(stacks));
    }
}
