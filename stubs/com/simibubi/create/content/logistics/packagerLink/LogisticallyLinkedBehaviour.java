// Stand-in for Create 6: a block's link to a logistics network, known by its frequency (a new one until tuned).
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<LogisticallyLinkedBehaviour> TYPE = new BehaviourType<>();
    private static final Set<LogisticallyLinkedBehaviour> LOADED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public enum RequestType {
        RESTOCK, REDSTONE, PLAYER
    }

    public UUID freqId = UUID.randomUUID();
    public final boolean global;

    public LogisticallyLinkedBehaviour(SmartBlockEntity be, boolean global) {
        super(be);
        this.global = global;
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    @Override
    public void initialize() { keepAlive(this); }

    @Override
    public void unload() { remove(this); }

    @Override
    public void destroy() { remove(this); }

    /**
     * A link stays in this weak set until unload, destroy or garbage collection; Create's own
     * links sit in a cache that drops them soon after their last renewal.
     */
    public static void keepAlive(LogisticallyLinkedBehaviour behaviour) { LOADED.add(behaviour); }

    public static void remove(LogisticallyLinkedBehaviour behaviour) { LOADED.remove(behaviour); }

    /** The loaded links on a frequency. */
    public static List<LogisticallyLinkedBehaviour> getAllPresent(UUID freqId) {
        synchronized (LOADED) {
            return LOADED.stream().filter(b -> freqId.equals(b.freqId) && !b.blockEntity.isRemoved()).toList();
        }
    }

    /** Whether the player may change the network: anyone, unless it is locked. */
    public boolean mayAdministrate(Player player) {
        return !com.simibubi.create.Create.LOGISTICS.isLocked(freqId);
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putString("Freq", freqId.toString());
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (tag.contains("Freq")) freqId = UUID.fromString(tag.getString("Freq"));
    }
}
