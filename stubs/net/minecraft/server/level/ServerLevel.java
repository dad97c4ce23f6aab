// Stand-in for Minecraft 1.21.1: a server level with its data storage; it keeps the particles sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final List<SimpleParticleType> particles = new ArrayList<>();
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public boolean hasChunkAt(BlockPos pos) { return isLoaded(pos); }

    /**
     * Only records the type and returns count, where Minecraft sends to nearby players and returns
     * how many it reached.
     */
    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        particles.add(type);
        return count;
    }
}
