// Stand-in for Minecraft 1.21.1: a level that holds block states and block entities, ticks them and keeps
// the sounds played and entities added where a run can read them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private long gameTime;
    private long dayTime;

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    /**
     * Always null here, where a Minecraft ServerLevel returns its server.
     */
    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    private static long chunkKey(int chunkX, int chunkZ) { return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL); }

    public boolean isLoaded(BlockPos pos) {
        return !unloadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Unloads a chunk: its block entities hear onChunkUnloaded and can no longer be reached. */
    public void unloadChunk(int chunkX, int chunkZ) {
        unloadedChunks.add(chunkKey(chunkX, chunkZ));
        for (BlockEntity be : new ArrayList<>(blockEntities.values()))
            if (!isLoaded(be.getBlockPos())) be.onChunkUnloaded();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Gives null in an unloaded chunk while getBlockState still reads it; Minecraft's server
        // level loads the chunk for both.
        return isLoaded(pos) ? blockEntities.get(pos) : null;
    }

    /**
     * Sets the state, runs the old block's onRemove, drops its block entity if the block changed,
     * creates the new block's entity, runs its onPlace, then tells the six neighbours (flag 1).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        states.put(pos, state);
        // Runs on the client side too here; Minecraft's chunk calls onRemove and onPlace only on
        // the server.
        old.onRemove(this, pos, state, false);
        if (!getBlockState(pos).equals(state)) return false;
        if (old.getBlock() != state.getBlock()) removeBlockEntity(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity current = blockEntities.get(pos);
            if (current == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                current.setBlockState(state);
            }
        }
        state.onPlace(this, pos, old, false);
        if ((flags & 1) != 0) {
            // Neighbours hear in Direction.values() order; Minecraft's updater goes west, east,
            // down, up, north, south.
            for (Direction dir : Direction.values()) {
                BlockPos neighbour = pos.relative(dir);
                getBlockState(neighbour).handleNeighborChanged(this, neighbour, state.getBlock(), pos, false);
            }
        }
        return true;
    }

    /** Adds a block entity: it joins this level and runs onLoad. */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound; position, volume and pitch are ignored.
        sounds.add(sound);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always true here; Minecraft can refuse an entity.
        return entities.add(entity);
    }

    /** One game tick: time moves on and every loaded block entity with a ticker ticks. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        // Day time advances with no daylight-cycle game rule here, and only block entity tickers
        // run, with no scheduled, random or entity ticks.
        dayTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || !isLoaded(be.getBlockPos())) continue;
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }
}
