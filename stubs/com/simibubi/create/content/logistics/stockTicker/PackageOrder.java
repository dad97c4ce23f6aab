// Stand-in for Create 6: the stacks of an order.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

public record PackageOrder(List<BigItemStack> stacks) {
}
