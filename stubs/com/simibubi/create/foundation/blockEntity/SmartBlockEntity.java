// Stand-in for Create 6: a block entity made of behaviours; it ticks them, runs lazyTick every tenth tick,
// initialises them when added to a level and destroys them when removed.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private int lazyTickCounter = 10;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        list.forEach(b -> behaviours.put(b.getType(), b));
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    @Override
    public void onLoad() {
        // Behaviours are initialised here, when the block entity is loaded; Create's
        // SmartBlockEntity instead initialises them on its first tick once it has a level.
        behaviours.values().forEach(BlockEntityBehaviour::initialize);
    }

    public void tick() {
        if (--lazyTickCounter <= 0) {
            lazyTickCounter = 10;
            lazyTick();
        }
        behaviours.values().forEach(BlockEntityBehaviour::tick);
    }

    public void lazyTick() {
    }

    public void destroy() {
        behaviours.values().forEach(BlockEntityBehaviour::destroy);
    }

    @Override
    public void onChunkUnloaded() {
        behaviours.values().forEach(BlockEntityBehaviour::unload);
    }

    public void notifyUpdate() {
        setChanged();
        sendData();
    }

    /** Sends the block entity to clients; the client here reads the server's level, so nothing travels. */
    public void sendData() {
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.write(tag, registries, clientPacket));
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.read(tag, registries, clientPacket));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, false);
    }
}
