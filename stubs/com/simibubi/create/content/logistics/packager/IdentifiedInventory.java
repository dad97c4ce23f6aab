// Stand-in for Create 6: an inventory with an identity, left out of a request.
package com.simibubi.create.content.logistics.packager;

import net.neoforged.neoforge.items.IItemHandler;

public record IdentifiedInventory(IItemHandler handler) {
}
