// Stand-in for Create 6: finds the packagers of a network and sums what their inventories hold.
package com.simibubi.create.content.logistics.packagerLink;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class LogisticsManager {
    /**
     * These caches have no expiry, so a summary stays as first computed; Create's expire after a
     * short time.
     */
    public static final Cache<UUID, InventorySummary> SUMMARIES = CacheBuilder.newBuilder().build();
    public static final Cache<UUID, InventorySummary> ACCURATE_SUMMARIES = CacheBuilder.newBuilder().build();

    private static List<PackagerBlockEntity> packagers(UUID freqId) {
        List<PackagerBlockEntity> found = new ArrayList<>();
        for (LogisticallyLinkedBehaviour link : LogisticallyLinkedBehaviour.getAllPresent(freqId))
            if (link.blockEntity instanceof PackagerBlockEntity packager) found.add(packager);
        return found;
    }

    public static InventorySummary getSummaryOfNetwork(UUID freqId, boolean accurate) {
        // Both caches are filled the same way here; accurate only picks which cache is used.
        return (accurate ? ACCURATE_SUMMARIES : SUMMARIES).asMap().computeIfAbsent(freqId, id -> {
            InventorySummary summary = new InventorySummary();
            for (PackagerBlockEntity packager : packagers(id)) {
                IItemHandler inventory = packager.getInventory();
                if (inventory == null) continue;
                for (int slot = 0; slot < inventory.getSlots(); slot++) {
                    ItemStack stack = inventory.getStackInSlot(slot);
                    if (!stack.isEmpty()) summary.add(stack, stack.getCount());
                }
            }
            return summary;
        });
    }

    /** For each ordered stack, the packagers that hold the item, each asked for what it holds, until the count is met. */
    public static Multimap<PackagerBlockEntity, PackagingRequest> findPackagersForRequest(UUID freqId, PackageOrderWithCrafts order,
                                                                                          IdentifiedInventory ignoredHandler, String address) {
        // ignoredHandler is not used here; Create leaves that inventory out of the search.
        Multimap<PackagerBlockEntity, PackagingRequest> requests = ArrayListMultimap.create();
        List<PackagerBlockEntity> onNetwork = packagers(freqId);
        for (BigItemStack stack : order.orderedStacks().stacks()) {
            int remaining = stack.count;
            for (PackagerBlockEntity packager : onNetwork) {
                IItemHandler inventory = packager.getInventory();
                if (remaining <= 0 || inventory == null) continue;
                int held = 0;
                for (int slot = 0; slot < inventory.getSlots(); slot++)
                    if (ItemStack.isSameItemSameComponents(inventory.getStackInSlot(slot), stack.stack))
                        held += inventory.getStackInSlot(slot).getCount();
                if (held <= 0) continue;
                requests.put(packager, new PackagingRequest(stack.stack, Math.min(held, remaining), address, order));
                remaining -= held;
            }
        }
        return requests;
    }

    /** Has each packager of the network pack its requests; false when the network has none. */
    public static boolean broadcastPackageRequest(UUID freqId, LogisticallyLinkedBehaviour.RequestType type, PackageOrderWithCrafts order,
                                                  IdentifiedInventory ignoredHandler, String address) {
        // Requests are packed at once while each packager's hands are free, and the request type
        // is not used; Create queues requests on the packagers and packs them over later ticks.
        Multimap<PackagerBlockEntity, PackagingRequest> requests = findPackagersForRequest(freqId, order, ignoredHandler, address);
        for (PackagerBlockEntity packager : requests.keySet()) {
            List<PackagingRequest> list = new ArrayList<>(requests.get(packager));
            while (!list.isEmpty() && packager.heldBox.isEmpty()) packager.attemptToSend(list);
        }
        return !requests.isEmpty();
    }
}
