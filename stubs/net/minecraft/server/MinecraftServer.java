// Stand-in for Minecraft 1.21.1: a server with an overworld and a player list; its saved data files are kept
// in a map, so a new server over the same map loads what the last one saved.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer() {
        this(new HashMap<>());
    }

    public MinecraftServer(Map<String, CompoundTag> savedFiles) {
        // Only the overworld is created, unlike Minecraft, which also loads the nether and the
        // end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(savedFiles)));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }

    public void tick() {
        levels.values().forEach(Level::tick);
    }
}
