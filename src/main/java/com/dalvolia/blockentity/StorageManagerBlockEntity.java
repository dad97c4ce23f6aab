/*
 * Links a block to an adjacent Create item vault and a logistics network frequency, and holds
 * per-block settings: a network name, a ratio, a category and a whitelist. On the server, onLoad
 * and lazyTick call checkNeighboringVault, which resolves the first adjacent vault's controller
 * and fills the vault-block cache through gatherAllVaultBlocks. Until a frequency is set, it also
 * copies one from a nearby linked behaviour. Setting changes call notifyUpdate and, on the server,
 * pass this entity to StorageManagerSavedData.registerManager. State is saved to NBT by write and
 * read, and writeToBuffer sends a snapshot in a fixed field order.
 */
package com.dalvolia.blockentity;

import com.dalvolia.storage.StorageManagerSavedData;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class StorageManagerBlockEntity extends SmartBlockEntity {

    /**
     * Created in addBehaviours, so it stays null until that runs; its freqId is read and written
     * directly as the network frequency.
     */
    public LogisticallyLinkedBehaviour behaviour;

    /**
     * Controller position resolved by checkNeighboringVault, or null until a vault is found; it is
     * the only vault data restored from NBT.
     */
    private BlockPos linkedVaultPos;
    /**
     * Cache of vault block positions in insertion order; it is not saved and is rebuilt from
     * linkedVaultPos when empty.
     */
    private final Set<BlockPos> linkedVaultBlocks = new LinkedHashSet<>();
    private String networkName = "default";
    private int dailyRatio = 30;
    private String vaultCategory = "Mines";
    private final Set<String> whitelist = new LinkedHashSet<>();
    /**
     * Once true, checkNeighboringVault no longer copies a nearby frequency; it is set by
     * setNetworkUUID or by adopting a neighbour's frequency, and it is saved.
     */
    private boolean hasCustomFreq = false;

    public StorageManagerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STORAGE_MANAGER.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviour = new LogisticallyLinkedBehaviour(this, false);
        behaviours.add(behaviour);
    }

    // --- Getters ---

    public BlockPos getLinkedVaultPos() {
        return linkedVaultPos;
    }

    public Set<BlockPos> getLinkedVaultBlocks() {
        // After read only linkedVaultPos comes back, so the first call here rebuilds the cache; if
        // gathering finds nothing, it retries on every call.
        if (linkedVaultBlocks.isEmpty() && linkedVaultPos != null && level != null) {
            linkedVaultBlocks.addAll(gatherAllVaultBlocks(level, linkedVaultPos));
        }
        return Collections.unmodifiableSet(linkedVaultBlocks);
    }

    public int getVaultBlockCount() {
        // Called only to make sure the cache is filled before its size is read.
        getLinkedVaultBlocks();
        return linkedVaultBlocks.size();
    }

    // Each vault block contributes 20 slots
    public int getVaultTotalSlots() {
        getLinkedVaultBlocks();
        // For example, a vault of 2x2x3 blocks gives 12 blocks and 240 slots.
        return linkedVaultBlocks.size() * 20;
    }

    public String getVaultDimensions() {
        // Width is used twice because vault cross-sections are square, so width 2 and height 3
        // gives "2x2x3"; without a loaded controller it falls back to a block count.
        if (linkedVaultPos != null && level != null && level.isLoaded(linkedVaultPos)) {
            var be = level.getBlockEntity(linkedVaultPos);
            if (be instanceof ItemVaultBlockEntity vaultBE) {
                ItemVaultBlockEntity ctrl = vaultBE.getControllerBE();
                if (ctrl == null && vaultBE.isController()) ctrl = vaultBE;
                if (ctrl != null) {
                    int radius = ctrl.getWidth();
                    int length = ctrl.getHeight();
                    if (radius > 0 && length > 0) {
                        return radius + "x" + radius + "x" + length;
                    }
                }
            }
        }
        int count = getVaultBlockCount();
        return count > 0 ? count + " blocs" : "0 blocs";
    }

    // Uses the controller's dimensions when available, otherwise flood-fills blocks sharing the same controller
    public static Set<BlockPos> gatherAllVaultBlocks(Level level, BlockPos startPos) {
        Set<BlockPos> result = new LinkedHashSet<>();
        if (level == null || startPos == null || !level.isLoaded(startPos)) return result;
        var startBE = level.getBlockEntity(startPos);
        if (!(startBE instanceof ItemVaultBlockEntity startVault)) return result;

        ItemVaultBlockEntity ctrl = startVault.getControllerBE();
        if (ctrl == null && startVault.isController()) ctrl = startVault;
        if (ctrl != null) {
            int radius = ctrl.getWidth();
            int length = ctrl.getHeight();
            var axis = ctrl.getMainConnectionAxis();
            BlockPos ctrlPos = ctrl.getBlockPos();
            if (radius > 0 && length > 0 && axis != null) {
                // The long side follows the connection axis: axis X, width 2 and length 4 give
                // xSize 4, ySize 2 and zSize 2. That covers 16 positions offset in positive
                // directions from the controller.
                int xSize = axis == Direction.Axis.X ? length : radius;
                int ySize = radius;
                int zSize = axis == Direction.Axis.Z ? length : radius;
                for (int x = 0; x < xSize; x++)
                    for (int y = 0; y < ySize; y++)
                        for (int z = 0; z < zSize; z++) {
                            BlockPos p = ctrlPos.offset(x, y, z);
                            // Only loaded positions are kept, so a partly unloaded vault yields a
                            // partial set.
                            if (level.isLoaded(p)) result.add(p);
                        }
                // If no position was loaded, it falls through to the flood fill below.
                if (!result.isEmpty()) return result;
            }
        }

        BlockPos controllerPos = startVault.getController();
        // With no controller reported, the start block counts as its own controller.
        if (controllerPos == null) controllerPos = startVault.isController() ? startVault.getBlockPos() : startPos;
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(controllerPos);
        // The seed is added without a type check, and result also serves as the visited set of the
        // search.
        result.add(controllerPos);
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                if (result.contains(next)) continue;
                if (!level.isLoaded(next)) continue;
                var nextBE = level.getBlockEntity(next);
                if (nextBE instanceof ItemVaultBlockEntity nextVault) {
                    BlockPos nextCtrl = nextVault.getController();
                    if (nextCtrl == null && nextVault.isController()) nextCtrl = nextVault.getBlockPos();
                    // Only blocks that report the same controller join, so two touching vaults
                    // stay separate.
                    if (nextCtrl != null && nextCtrl.equals(controllerPos)) {
                        result.add(next);
                        queue.add(next);
                    }
                }
            }
        }
        return result;
    }

    public static List<ItemStack> getAllItemsInVault(Level level, Collection<BlockPos> vaultBlocks) {
        List<ItemStack> items = new ArrayList<>();
        // Gives one entry per non-empty slot, with no merging of equal items across slots or
        // blocks.
        if (level == null || vaultBlocks == null) return items;
        for (BlockPos p : vaultBlocks) {
            if (!level.isLoaded(p)) continue;
            var be = level.getBlockEntity(p);
            if (be instanceof ItemVaultBlockEntity vaultBE) {
                var inv = vaultBE.getInventoryOfBlock();
                if (inv != null) {
                    for (int i = 0; i < inv.getSlots(); i++) {
                        ItemStack s = inv.getStackInSlot(i);
                        if (!s.isEmpty()) items.add(s);
                    }
                }
            }
        }
        return items;
    }

    public String getNetworkName() { return networkName; }
    public int getDailyRatio() { return dailyRatio; }
    public String getVaultCategory() { return vaultCategory; }
    public Set<String> getWhitelist() { return Collections.unmodifiableSet(whitelist); }
    /**
     * Returns null before addBehaviours has run.
     */
    public UUID getNetworkUUID() { return behaviour != null ? behaviour.freqId : null; }

    public void setNetworkUUID(UUID freqId) {
        // Does nothing when behaviour is null; otherwise it marks the frequency as custom so the
        // nearby-frequency scan stops.
        if (behaviour != null) {
            behaviour.freqId = freqId;
            this.hasCustomFreq = true;
            notifyUpdate();
            if (level != null && !level.isClientSide) {
                StorageManagerSavedData.registerManager(this);
            }
        }
    }

    public boolean isPlayerWhitelisted(String username, UUID uuid) {
        // Whitelist entries are stored trimmed and lowercased, so "  Alex " matches "alex"; a
        // player matches by name or by UUID string.
        if (username != null && whitelist.contains(username.trim().toLowerCase())) return true;
        if (uuid != null && whitelist.contains(uuid.toString().toLowerCase())) return true;
        return false;
    }

    public void updateSettings(String networkName, int dailyRatio, String vaultCategory, Collection<String> newWhitelist) {
        this.networkName = (networkName != null && !networkName.isBlank()) ? networkName.trim() : "default";
        // Clamped to 1..100, so 0 becomes 1 and 250 becomes 100.
        this.dailyRatio = Math.max(1, Math.min(100, dailyRatio));
        // A blank category becomes "Stock", while the field itself starts as "Mines".
        this.vaultCategory = (vaultCategory != null && !vaultCategory.isBlank()) ? vaultCategory.trim() : "Stock";
        // The list is replaced as a whole, and entries that are equal after normalising collapse
        // into one.
        whitelist.clear();
        if (newWhitelist != null) {
            for (String s : newWhitelist) {
                if (s != null && !s.isBlank()) whitelist.add(s.trim().toLowerCase());
            }
        }
        notifyUpdate();
        
        if (level != null && !level.isClientSide) {
            StorageManagerSavedData.registerManager(this);
        }
    }

    // --- Detection ---

    public void checkNeighboringVault() {
        if (level == null) return;

        // The first adjacent vault in Direction.values() order wins; the break stops at that
        // vault.
        for (Direction dir : Direction.values()) {
            BlockPos nPos = worldPosition.relative(dir);
            var neighbor = level.getBlockEntity(nPos);
            if (neighbor instanceof ItemVaultBlockEntity vaultBE) {
                BlockPos ctrlPos = vaultBE.getController();
                if (ctrlPos == null) ctrlPos = vaultBE.isController() ? vaultBE.getBlockPos() : nPos;

                this.linkedVaultPos = ctrlPos;
                Set<BlockPos> allBlocks = gatherAllVaultBlocks(level, ctrlPos);
                this.linkedVaultBlocks.clear();
                this.linkedVaultBlocks.addAll(allBlocks);
                // Keeps at least the controller in the cache when gathering found no loaded
                // blocks.
                if (this.linkedVaultBlocks.isEmpty()) this.linkedVaultBlocks.add(ctrlPos);
                notifyUpdate();
                
                if (!level.isClientSide) {
                    StorageManagerSavedData.registerManager(this);
                }
                break;
            }
        }

        if (!hasCustomFreq && behaviour != null) {
            // Scans a 7x5x7 box around this block, 244 positions without itself, and adopts the
            // first non-null frequency it finds.
            for (int dx = -3; dx <= 3; dx++)
                for (int dy = -2; dy <= 2; dy++)
                    for (int dz = -3; dz <= 3; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos p = worldPosition.offset(dx, dy, dz);
                        if (!level.isLoaded(p)) continue;
                        LogisticallyLinkedBehaviour linkBeh = BlockEntityBehaviour.get(level, p, LogisticallyLinkedBehaviour.TYPE);
                        // Skips positions with no linked behaviour and this block's own behaviour.
                        if (linkBeh == null || linkBeh == behaviour) continue;
                        if (linkBeh.freqId != null) {
                            behaviour.freqId = linkBeh.freqId;
                            hasCustomFreq = true;
                            notifyUpdate();
                            if (!level.isClientSide) {
                                StorageManagerSavedData.registerManager(this);
                            }
                            // Stops after the first frequency is adopted, so later neighbours are
                            // never looked at.
                            return;
                        }
                    }
        }
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level == null || level.isClientSide) return;
        
        if (linkedVaultPos != null) {
            Set<BlockPos> current = gatherAllVaultBlocks(level, linkedVaultPos);
            // The cache is replaced only when the block count changes; a change that keeps the
            // count equal leaves it as it is.
            if (current.size() != linkedVaultBlocks.size()) {
                linkedVaultBlocks.clear();
                linkedVaultBlocks.addAll(current);
                notifyUpdate();
            }
        } else {
            checkNeighboringVault();
        }

        // Repeats on every lazy tick until a frequency is adopted or set. Each call also re-runs
        // vault detection, which can move linkedVaultPos to another adjacent vault.
        if (!hasCustomFreq) {
            checkNeighboringVault();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Detection and registration run only on the server.
        if (level != null && !level.isClientSide) {
            checkNeighboringVault();
            StorageManagerSavedData.registerManager(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (level != null && !level.isClientSide) {
            // Removes this entity from StorageManagerSavedData when the block entity is destroyed.
            StorageManagerSavedData.unregisterManager(this);
        }
    }

    // --- Network sync ---

    public void writeToBuffer(RegistryFriendlyByteBuf buf) {
        // Any reader must consume the fields in exactly this order; optional values are preceded
        // by a presence boolean.
        buf.writeBlockPos(worldPosition);
        buf.writeBoolean(linkedVaultPos != null);
        if (linkedVaultPos != null) buf.writeBlockPos(linkedVaultPos);
        boolean hasFreq = behaviour != null && behaviour.freqId != null;
        buf.writeBoolean(hasFreq);
        if (hasFreq) buf.writeUUID(behaviour.freqId);
        buf.writeUtf(networkName);
        buf.writeInt(dailyRatio);
        buf.writeUtf(vaultCategory);
        buf.writeInt(whitelist.size());
        for (String entry : whitelist) buf.writeUtf(entry);
        // The last three values are computed when the buffer is written, and they may fill the
        // vault cache as a side effect.
        buf.writeInt(getVaultBlockCount());
        buf.writeInt(getVaultTotalSlots());
        buf.writeUtf(getVaultDimensions());
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Only the controller position is saved for the vault; the block set is rebuilt from it
        // through the lazy cache.
        if (linkedVaultPos != null) tag.putLong("LinkedVault", linkedVaultPos.asLong());
        // Written for consumers of the tag; read does not restore it.
        tag.putInt("VaultBlockCount", getVaultBlockCount());
        tag.putString("NetworkName", networkName);
        tag.putInt("DailyRatio", dailyRatio);
        tag.putString("VaultCategory", vaultCategory);
        tag.putBoolean("HasCustomFreq", hasCustomFreq);
        ListTag wlTag = new ListTag();
        for (String name : whitelist) wlTag.add(StringTag.valueOf(name));
        tag.put("Whitelist", wlTag);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing key leaves the current value unchanged. The whitelist, by contrast, is always
        // cleared first.
        if (tag.contains("LinkedVault")) linkedVaultPos = BlockPos.of(tag.getLong("LinkedVault"));
        if (tag.contains("NetworkName")) networkName = tag.getString("NetworkName");
        if (tag.contains("DailyRatio")) dailyRatio = tag.getInt("DailyRatio");
        if (tag.contains("VaultCategory")) vaultCategory = tag.getString("VaultCategory");
        if (tag.contains("HasCustomFreq")) hasCustomFreq = tag.getBoolean("HasCustomFreq");
        whitelist.clear();
        // 9 and 8 are the NBT type ids for list and string tags, so a Whitelist key of any other
        // type is ignored.
        if (tag.contains("Whitelist", 9)) {
            ListTag wlTag = tag.getList("Whitelist", 8);
            // Entries are normalised again on load, so hand-edited tags still match
            // isPlayerWhitelisted.
            for (int i = 0; i < wlTag.size(); i++) whitelist.add(wlTag.getString(i).trim().toLowerCase());
        }
    }
}
