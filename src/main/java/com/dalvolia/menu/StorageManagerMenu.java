/*
 * Holds a read-only snapshot of a storage manager block's settings for a GUI menu that has no item
 * slots. On the server the snapshot is copied straight from the block entity; on the client the
 * same fields are read from the network buffer, and the block entity is then looked up at the sent
 * position in the client's own level. Screens read the snapshot through the getters, and the menu
 * stays open only for players in creative mode or with permission level 2.
 */
package com.dalvolia.menu;

import com.dalvolia.blockentity.StorageManagerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class StorageManagerMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    /**
     * Null when no vault is linked; in the buffer a boolean flag before this field carries that
     * case.
     */
    private BlockPos linkedVaultPos;
    private UUID networkFreq;
    private String networkName;
    private int dailyRatio;
    private String vaultCategory;
    private final List<String> whitelist = new ArrayList<>();
    /**
     * On the client this is null if the block at pos is not a storage manager block entity, for
     * example when the client does not have that block entity in its level.
     */
    private final StorageManagerBlockEntity blockEntity;

    private int vaultBlockCount = 0;
    private int vaultTotalSlots = 0;
    /**
     * These defaults are always overwritten, because both constructors assign all three vault
     * fields.
     */
    private String vaultDimensions = "1x1x1";

    // Constructeur client (via flux réseau NeoForge)
    public StorageManagerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The buffer must hold, in this exact order: position, linked-vault flag and position,
        // frequency flag and UUID, name, ratio, category, whitelist count and entries, block
        // count, slot count and dimensions. A single shifted read misreads every field after it.
        super(ModMenus.STORAGE_MANAGER_MENU.get(), containerId);
        this.pos = buf.readBlockPos();
        // A false flag means no value follows for that field, so the field is left null and
        // reading moves on.
        boolean hasLinked = buf.readBoolean();
        if (hasLinked) {
            this.linkedVaultPos = buf.readBlockPos();
        } else {
            this.linkedVaultPos = null;
        }

        boolean hasFreq = buf.readBoolean();
        if (hasFreq) {
            this.networkFreq = buf.readUUID();
        } else {
            this.networkFreq = null;
        }

        this.networkName = buf.readUtf();
        this.dailyRatio = buf.readInt();
        this.vaultCategory = buf.readUtf();
        // A count of zero or less adds no whitelist entries and reads nothing more for the list.
        int size = buf.readInt();
        for (int i = 0; i < size; i++) {
            this.whitelist.add(buf.readUtf());
        }
        this.vaultBlockCount = buf.readInt();
        this.vaultTotalSlots = buf.readInt();
        this.vaultDimensions = buf.readUtf();

        BlockEntity be = playerInventory.player.level().getBlockEntity(this.pos);
        if (be instanceof StorageManagerBlockEntity smBE) {
            this.blockEntity = smBE;
        } else {
            this.blockEntity = null;
        }
    }

    // Constructeur serveur (copie l'état depuis l'entité de bloc)
    public StorageManagerMenu(int containerId, Inventory playerInventory, StorageManagerBlockEntity be) {
        super(ModMenus.STORAGE_MANAGER_MENU.get(), containerId);
        this.blockEntity = be;
        this.pos = be.getBlockPos();
        this.linkedVaultPos = be.getLinkedVaultPos();
        this.networkFreq = be.getNetworkUUID();
        this.networkName = be.getNetworkName();
        this.dailyRatio = be.getDailyRatio();
        this.vaultCategory = be.getVaultCategory();
        // Copies the entries into this menu's own list, so adding to or removing from either list
        // later leaves the other unchanged.
        this.whitelist.addAll(be.getWhitelist());
        this.vaultBlockCount = be.getVaultBlockCount();
        this.vaultTotalSlots = be.getVaultTotalSlots();
        this.vaultDimensions = be.getVaultDimensions();
    }

    public String getVaultDimensions() { return vaultDimensions; }
    public int getVaultBlockCount() { return vaultBlockCount; }
    public int getVaultTotalSlots() { return vaultTotalSlots; }

    /**
     * With no slots in this menu, returning the empty stack makes shift-clicking move nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Pas d'inventaires de slots utilisés pour déplacer : retourne ItemStack.EMPTY
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses the same rule as the settings packet, creative mode or permission level 2, so a
        // player who leaves creative without that level fails this check.
        return player.isCreative() || player.hasPermissions(2);
    }

    public BlockPos getPos() { return pos; }
    public BlockPos getLinkedVaultPos() { return linkedVaultPos; }
    public UUID getNetworkFreq() { return networkFreq; }
    public String getNetworkName() { return networkName; }
    public int getDailyRatio() { return dailyRatio; }
    public String getVaultCategory() { return vaultCategory; }
    /**
     * Returns the live list, so a caller that edits it changes this menu's snapshot.
     */
    public List<String> getWhitelist() { return whitelist; }
    public StorageManagerBlockEntity getBlockEntity() { return blockEntity; }
}
