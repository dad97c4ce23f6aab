// Stand-in for NeoForge 21.1: a block capability, answered by the providers registered for block entity types.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockCapability<T, C> {
    final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();
    private final String name;

    public BlockCapability(String name) {
        this.name = name;
    }

    public boolean hasProvider(BlockEntityType<?> type) { return providers.containsKey(type); }

    /**
     * Looks only at providers keyed by block entity type, while NeoForge also asks providers
     * registered for blocks.
     */
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return null;
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }

    @Override
    public String toString() { return name; }
}
