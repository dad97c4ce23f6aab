// Stand-in for Create 6: the logistics networks, with the positions linked to each and the locked ones.
package com.simibubi.create.content.logistics.packagerLink;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.GlobalPos;

/**
 * Networks live in memory only here; Create's handler saves them with the world.
 */
public class LogisticsNetworkHandler {
    public final Map<UUID, Set<GlobalPos>> links = new ConcurrentHashMap<>();
    public final Set<UUID> locked = ConcurrentHashMap.newKeySet();

    public void linkLoaded(UUID networkId, GlobalPos pos) {
        links.computeIfAbsent(networkId, id -> new HashSet<>()).add(pos);
    }

    public void linkInvalidated(UUID networkId, GlobalPos pos) {
        Set<GlobalPos> set = links.get(networkId);
        if (set != null) set.remove(pos);
    }

    /** A network can be locked once something has linked to it. */
    public boolean isLockable(UUID networkId) {
        return links.containsKey(networkId);
    }

    public boolean isLocked(UUID networkId) {
        return locked.contains(networkId);
    }
}
