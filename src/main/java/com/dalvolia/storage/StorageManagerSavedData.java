/*
 * Tracks storage manager block entities across the server and keeps per-player daily retrieval
 * counts in the overworld's saved data. registerManager puts managers into a static in-memory map
 * and adds their positions to a persisted set. That map is filled only by registration in the
 * current run, so lookups re-fill it from saved positions whose chunks are loaded.
 * findVaultForItem scans each cached manager's linked vault blocks to find an item, and
 * showQuotaStatus reports each category's ratio alongside the counts kept by recordRetrieval. save
 * and load write and read the position set and the retrieval counts as NBT lists.
 */
package com.dalvolia.storage;

import com.dalvolia.blockentity.StorageManagerBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.items.ItemStackHandler;

public class StorageManagerSavedData extends SavedData {

    public static final String FILE_ID = "dalvolia_storage";
    
    // Cache en mémoire des Managers actifs
    public static final Map<BlockPos, StorageManagerBlockEntity> ACTIVE_MANAGERS = new ConcurrentHashMap<>();
    
    // Stockage persistant des positions connues
    private final Set<BlockPos> knownManagerPositions = new HashSet<>();
    
    // Historique des récupérations quotidiennes: key = "uuid:category:day" value = count
    private final Map<String, Integer> dailyRetrieval = new HashMap<>();

    public static Factory<StorageManagerSavedData> factory() {
        // Builds a fresh instance when no file exists and uses load when one does; no data-fix
        // type is given.
        return new Factory<>(StorageManagerSavedData::new, StorageManagerSavedData::load, null);
    }

    public static StorageManagerSavedData get(ServerLevel level) {
        // Always resolves through the overworld, so every dimension shares one instance stored
        // under FILE_ID.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(factory(), FILE_ID);
    }

    public static void registerManager(StorageManagerBlockEntity be) {
        // Caches the block entity and, on a server level only, persists its position and marks the
        // data dirty so it is written on the next save; client-side calls only touch the cache.
        if (be != null && be.getBlockPos() != null) {
            ACTIVE_MANAGERS.put(be.getBlockPos(), be);
            if (be.getLevel() instanceof ServerLevel serverLevel) {
                StorageManagerSavedData data = get(serverLevel);
                data.knownManagerPositions.add(be.getBlockPos());
                data.setDirty();
            }
        }
    }

    public static void unregisterManager(StorageManagerBlockEntity be) {
        if (be != null && be.getBlockPos() != null) {
            // Mirrors registerManager by dropping both the cached entry and the saved position.
            ACTIVE_MANAGERS.remove(be.getBlockPos());
            if (be.getLevel() instanceof ServerLevel serverLevel) {
                StorageManagerSavedData data = get(serverLevel);
                data.knownManagerPositions.remove(be.getBlockPos());
                data.setDirty();
            }
        }
    }

    public static Collection<StorageManagerBlockEntity> getAllManagers() {
        // Returns the live view of the cache without reloading, so managers known only by saved
        // position are absent until a reloading lookup runs.
        return ACTIVE_MANAGERS.values();
    }

    /**
     * Récupère tous les storage managers, en rechargeant au besoin ceux qui sont lazy-loaded
     */
    public static Collection<StorageManagerBlockEntity> getAllManagers(Level level) {
        // Re-fills the cache from saved positions. A position is added only if it is not yet
        // cached, its chunk is loaded and the block entity there is still a storage manager.
        // Positions that fail these checks stay in the saved set, and non-server levels get the
        // cache as it is.
        if (level instanceof ServerLevel serverLevel) {
            StorageManagerSavedData data = get(serverLevel);
            for (BlockPos pos : data.knownManagerPositions) {
                if (!ACTIVE_MANAGERS.containsKey(pos) && level.isLoaded(pos)) {
                    BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof StorageManagerBlockEntity smBE) {
                        ACTIVE_MANAGERS.put(pos, smBE);
                    }
                }
            }
        }
        return ACTIVE_MANAGERS.values();
    }

    public int getRetrieved(UUID playerUuid, String category, long day) {
        // The category is trimmed and lower-cased, so " Ores " and "ores" share one count; on day
        // 3 the key is "<uuid>:ores:3", and a missing key reads as 0.
        String key = playerUuid.toString() + ":" + category.trim().toLowerCase() + ":" + day;
        return dailyRetrieval.getOrDefault(key, 0);
    }

    public void recordRetrieval(UUID playerUuid, String category, long day, int count) {
        String key = playerUuid.toString() + ":" + category.trim().toLowerCase() + ":" + day;
        // Adds to the day's total rather than replacing it: recording 5 and then 3 under the same
        // key leaves 8. The key is built the same way as in getRetrieved so that reads find it.
        dailyRetrieval.put(key, dailyRetrieval.getOrDefault(key, 0) + count);
        setDirty();
    }

    /**
     * Result of findVaultForItem: the manager, the vault controller, and the summed count of
     * matching items across the manager's loaded vault blocks.
     */
    public static class VaultItemMatch {
        public final StorageManagerBlockEntity manager;
        public final ItemVaultBlockEntity vault;
        public final int availableInVault;

        public VaultItemMatch(StorageManagerBlockEntity manager, ItemVaultBlockEntity vault, int availableInVault) {
            this.manager = manager;
            this.vault = vault;
            this.availableInVault = availableInVault;
        }
    }

    public static VaultItemMatch findVaultForItem(Level level, ItemStack stack, UUID networkFreq) {
        // Recharge les managers connus mais absents du cache
        if (level instanceof ServerLevel serverLevel) {
            StorageManagerSavedData data = get(serverLevel);
            for (BlockPos pos : data.knownManagerPositions) {
                if (!ACTIVE_MANAGERS.containsKey(pos) && level.isLoaded(pos)) {
                    BlockEntity be = level.getBlockEntity(pos);
                    if (be instanceof StorageManagerBlockEntity smBE) {
                        ACTIVE_MANAGERS.put(pos, smBE);
                    }
                }
            }
        }

        VaultItemMatch bestMatch = null;
        for (StorageManagerBlockEntity manager : ACTIVE_MANAGERS.values()) {
            // Skips managers that are detached from a level or removed.
            if (manager.getLevel() == null || manager.isRemoved()) continue;
            
            Set<BlockPos> vaultBlocks = manager.getLinkedVaultBlocks();
            // Re-vérifie le vault voisin si aucun lien n'est connu
            if (vaultBlocks.isEmpty()) {
                manager.checkNeighboringVault();
                vaultBlocks = manager.getLinkedVaultBlocks();
                if (vaultBlocks.isEmpty()) continue;
            }

            int totalOfItem = 0;
            ItemVaultBlockEntity controller = null;
            for (BlockPos bPos : vaultBlocks) {
                // Vault blocks in unloaded chunks are skipped, so their contents are not counted.
                if (!manager.getLevel().isLoaded(bPos)) continue;
                BlockEntity be = manager.getLevel().getBlockEntity(bPos);
                if (be instanceof ItemVaultBlockEntity vaultBE) {
                    // The first loaded vault block decides the controller: its controller entity,
                    // or the block itself if it reports none.
                    if (controller == null) {
                        controller = vaultBE.getControllerBE();
                        if (controller == null) controller = vaultBE;
                    }
                    // Each block's own inventory is summed, so every loaded part of a multi-block
                    // vault adds to the total.
                    ItemStackHandler inv = vaultBE.getInventoryOfBlock();
                    if (inv != null) {
                        for (int i = 0; i < inv.getSlots(); i++) {
                            ItemStack inSlot = inv.getStackInSlot(i);
                            // The second test matches by item alone, so stacks with different
                            // components also count; two blocks holding 32 and 16 of the item give
                            // availableInVault 48.
                            if (!inSlot.isEmpty() && (ItemStack.isSameItemSameComponents(inSlot, stack) || inSlot.is(stack.getItem()))) {
                                totalOfItem += inSlot.getCount();
                            }
                        }
                    }
                }
            }

            // A manager yields a match only when at least one matching item was found and a
            // controller was resolved.
            if (totalOfItem > 0 && controller != null) {
                VaultItemMatch match = new VaultItemMatch(manager, controller, totalOfItem);
                
                // Si on a une correspondance de fréquence stricte, on la valide et on s'arrête de suite !
                if (networkFreq != null && manager.behaviour != null && networkFreq.equals(manager.behaviour.freqId)) {
                    return match;
                }
                
                // Sinon, on retient un match avec uniquement l'article si aucun meilleur n'est trouvé
                if (bestMatch == null) {
                    bestMatch = match;
                }
            }
        }
        return bestMatch;
    }

    public static VaultItemMatch findVaultForItem(Level level, ItemStack stack) {
        // Item-only search that returns the first manager found holding the item.
        return findVaultForItem(level, stack, null);
    }
    public static void showQuotaStatus(ServerPlayer player) {
        // Derives the day index from world time at 24000 ticks per day: a day time of 50000 gives
        // day 2, which is the day used in the key lookup below.
        long currentDay = player.level().getDayTime() / 24000L;
        StorageManagerSavedData savedData = StorageManagerSavedData.get((ServerLevel) player.level());
        
        player.sendSystemMessage(Component.literal("§6=== Statut des Quotas Journaliers (Jour " + currentDay + ") ==="));
        
        // Reads the cache only, so managers that no reloading lookup has re-cached are not listed.
        if (ACTIVE_MANAGERS.isEmpty()) {
            player.sendSystemMessage(Component.literal("§7Aucun coffre géré détecté."));
            return;
        }
        
        Set<String> displayedCategories = new HashSet<>();
        for (StorageManagerBlockEntity manager : ACTIVE_MANAGERS.values()) {
            String cat = manager.getVaultCategory();
            // Reports each category once, compared case-insensitively, and skips managers with an
            // empty category; the first manager seen decides the spelling and ratio shown.
            if (cat.isEmpty() || displayedCategories.contains(cat.toLowerCase())) continue;
            displayedCategories.add(cat.toLowerCase());
            
            // Shows whitelisted players as unlimited without reading their count.
            boolean whitelisted = manager.isPlayerWhitelisted(player.getGameProfile().getName(), player.getUUID());
            if (whitelisted) {
                player.sendSystemMessage(Component.literal("§a- [" + cat + "] : §e100% §a(Illimité - Liste Blanche)"));
                continue;
            }
            
            int retrieved = savedData.getRetrieved(player.getUUID(), cat, currentDay);
            
            int ratio = manager.getDailyRatio();
            player.sendSystemMessage(Component.literal("§e- [" + cat + "] : §6" + ratio + "%/jour §7(Déjà récupéré aujourd'hui: §f" + retrieved + "§7)"));
        }
    }

    public static StorageManagerSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        StorageManagerSavedData data = new StorageManagerSavedData();
        // Tag type 4 requests a list of long tags, matching the cast below; a file without this
        // key yields an empty list and so loads no positions.
        ListTag posList = tag.getList("KnownManagers", 4);
        for (int i = 0; i < posList.size(); i++) {
            data.knownManagerPositions.add(BlockPos.of(((LongTag) posList.get(i)).getAsLong()));
        }
        
        // Type 10 selects compound entries, each holding a full retrieval key string and its
        // count, which are copied unchanged.
        ListTag list = tag.getList("DailyRetrievals", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            String key = entry.getString("Key");
            int count = entry.getInt("Count");
            data.dailyRetrieval.put(key, count);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Packs positions with asLong; load restores them with BlockPos.of.
        ListTag posList = new ListTag();
        for (BlockPos pos : knownManagerPositions) {
            posList.add(LongTag.valueOf(pos.asLong()));
        }
        tag.put("KnownManagers", posList);

        ListTag list = new ListTag();
        // Writes every retrieval entry on each save, one compound per key.
        for (Map.Entry<String, Integer> entry : dailyRetrieval.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putString("Key", entry.getKey());
            c.putInt("Count", entry.getValue());
            list.add(c);
        }
        tag.put("DailyRetrievals", list);
        return tag;
    }
}
