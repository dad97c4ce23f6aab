/*
 * Runs a stock ticker that can grow into a multiblock terminal and that routes orders through a
 * nearby packager, with daily quotas per category. Once a second the server tick checks the 3x3x3
 * cube of vaults or frames behind the terminal. It swaps the vaults for frame blocks on assembly
 * and back on breakup. It also re-adopts the frequency of linked blocks nearby unless one was set
 * by hand. Opening the menu sends category lists built from storage managers on the same
 * frequency, and orders pass a quota check before boxes are routed to the local packager, with
 * quota use recorded only once delivery succeeds.
 */
package com.dalvolia.blockentity;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.block.StockAccessTerminalBlock;
import com.dalvolia.block.StockAccessTerminalFrameBlock;
import com.dalvolia.block.TerminalPart;
import com.dalvolia.network.SyncTerminalCategoriesPacket;
import com.dalvolia.storage.StorageManagerSavedData;
import com.google.common.collect.Multimap;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packager.IdentifiedInventory;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packager.PackagingRequest;
import com.simibubi.create.content.logistics.packager.repackager.RepackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.gui.menu.MenuBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StockAccessTerminalBlockEntity extends StockTickerBlockEntity {

    // Dernier joueur ayant ouvert le menu (repli pour retrouver le joueur qui commande)
    public UUID lastPlayerUuid;

    /**
     * Mirrors the ASSEMBLED property written onto the block state. It is saved and synced in
     * write, and the tick uses it to choose between trying assembly and checking for breakup.
     */
    private boolean assembled = false;
    /**
     * Set for the whole of an assembly or breakup pass. Both passes return at once while it is
     * true, so a nested call triggered by their own block swaps cannot start a second pass.
     */
    private boolean isTransforming = false;
    /**
     * True once a frequency has been set through setNetworkUUID by any caller other than the
     * neighbour scan. While it is true the scan leaves the frequency alone. It is persisted in
     * write.
     */
    private boolean hasCustomFreq = false;

    public StockAccessTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STOCK_ACCESS_TERMINAL.get(), pos, state);
    }

    public boolean isAssembled() {
        return assembled;
    }

    /**
     * Only flips the flag and marks the entity dirty; the block state and the surrounding frames
     * are changed by assembleStructure and disassembleStructure, not here.
     */
    public void setAssembled(boolean assembled) {
        this.assembled = assembled;
        setChanged();
    }

    public boolean hasCustomFreq() {
        return hasCustomFreq;
    }

    /**
     * Returns null when the link behaviour is missing; otherwise it returns whatever frequency the
     * behaviour holds, which can itself be null.
     */
    public UUID getNetworkUUID() {
        return behaviour != null ? behaviour.freqId : null;
    }

    /**
     * Re-registers this terminal under a new frequency. A null frequency or a missing behaviour
     * makes the call do nothing at all.
     */
    public void setNetworkUUID(UUID newFreq) {
        if (this.behaviour == null || newFreq == null) return;

        // On the server the old link is removed from the logistics registry at this dimension and
        // position. The old network's cached stock summaries are dropped so they stop counting
        // this terminal.
        if (this.level != null && !this.level.isClientSide() && this.behaviour.freqId != null) {
            GlobalPos globalPos = GlobalPos.of(this.level.dimension(), this.worldPosition);
            Create.LOGISTICS.linkInvalidated(this.behaviour.freqId, globalPos);
            LogisticallyLinkedBehaviour.remove(this.behaviour);
            LogisticsManager.SUMMARIES.invalidate(this.behaviour.freqId);
            LogisticsManager.ACCURATE_SUMMARIES.invalidate(this.behaviour.freqId);
        }

        // On the client only the field changes; registration below happens only on the server.
        this.behaviour.freqId = newFreq;
        this.hasCustomFreq = true;

        // The new link is registered and kept alive, and the new network's summaries are
        // invalidated so the next summary request rebuilds them with this terminal included.
        if (this.level != null && !this.level.isClientSide()) {
            GlobalPos globalPos = GlobalPos.of(this.level.dimension(), this.worldPosition);
            Create.LOGISTICS.linkLoaded(this.behaviour.freqId, globalPos);
            LogisticallyLinkedBehaviour.keepAlive(this.behaviour);
            LogisticsManager.SUMMARIES.invalidate(this.behaviour.freqId);
            LogisticsManager.ACCURATE_SUMMARIES.invalidate(this.behaviour.freqId);
        }

        // notifyUpdate pushes the new frequency to clients; setChanged marks it for saving.
        notifyUpdate();
        setChanged();
    }

    /**
     * Makes the terminal join the network of the first linked block met in scan order. The box is
     * 7 wide, 5 high and 7 deep around the terminal, 244 positions with the centre skipped, and
     * unloaded positions are passed over. Does nothing on the client, without a behaviour, or
     * after a manual frequency change.
     */
    public void checkNeighboringLinks() {
        if (this.level == null || this.level.isClientSide() || this.hasCustomFreq || this.behaviour == null) {
            return;
        }

        BlockPos center = this.getBlockPos();

        // Scan the surrounding blocks for any existing packagers or stock links !
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;

                    BlockPos p = center.offset(dx, dy, dz);
                    if (!this.level.isLoaded(p)) continue;

                    LogisticallyLinkedBehaviour linkBeh = BlockEntityBehaviour.get(this.level, p, LogisticallyLinkedBehaviour.TYPE);
                    // The first linked block found decides. If it already shares this frequency
                    // the scan stops; a neighbour with a null frequency is skipped and the scan
                    // goes on.
                    if (linkBeh != null && linkBeh != this.behaviour) {
                        if (this.behaviour.freqId != null && this.behaviour.freqId.equals(linkBeh.freqId)) return; // Already on a neighbour's network
                        // Reconnect to its frequency directly!
                        if (linkBeh.freqId != null && !linkBeh.freqId.equals(this.behaviour.freqId)) {
                            // setNetworkUUID marks the frequency as custom, which the next line
                            // undoes.
                            setNetworkUUID(linkBeh.freqId);
                            this.hasCustomFreq = false; // Keep it dynamic so it can switch if neighbors change!
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The neighbour scan runs once on load, so a terminal placed or reloaded next to a network
        // joins it before the first periodic check.
        if (level != null && !level.isClientSide()) {
            checkNeighboringLinks();
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide()) {
            return;
        }
        // Runs every 20 game ticks. An unassembled terminal assembles as soon as the cube is
        // complete. An assembled one breaks up as soon as any of the 26 positions stops holding a
        // vault or frame, or lies in an unloaded chunk, since checkStructureValid returns false
        // there.
        if (level.getGameTime() % 20 == 0) {
            if (!assembled) {
                if (checkStructureValid()) {
                    assembleStructure();
                }
            } else {
                if (!checkStructureValid()) {
                    disassembleStructure();
                }
            }
            checkNeighboringLinks();
        }
    }

    /**
     * The player's UUID is cached first for getOrderingPlayer. Then the category packet goes out,
     * the menu opens with its extra data, and the recent stock summary is split and sent last.
     */
    public void openTerminalMenu(ServerPlayer sp) {
        if (behaviour == null) return;
        
        // Cache le dernier ID (joueur attitré)
        lastPlayerUuid = sp.getUUID();

        // Locking is offered only when the network can be locked and this player may administrate
        // it. The two flags and the position are written into the menu's opening buffer in this
        // order, and the reader must use the same order.
        boolean isLockable = Create.LOGISTICS.isLockable(behaviour.freqId) && behaviour.mayAdministrate(sp);
        boolean isLocked = Create.LOGISTICS.isLocked(behaviour.freqId);

        Map<String, List<ItemStack>> categories = gatherNetworkCategories();
        sp.connection.send(new SyncTerminalCategoriesPacket(categories));

        sp.openMenu(new StockTickerBlockEntity.RequestMenuProvider(this), (RegistryFriendlyByteBuf buf) -> {
            buf.writeBoolean(isLockable);
            buf.writeBoolean(isLocked);
            buf.writeBlockPos(worldPosition);
        });

        getRecentSummary().divideAndSendTo(sp, worldPosition);
    }

    /**
     * Builds a map from category name to sample items, using every storage manager on this
     * terminal's frequency. Names are trimmed and blank ones skipped. A LinkedHashMap keeps
     * categories in the order they are first met, and several managers with one name feed one
     * list. Returns an empty map with no level, no behaviour or a null frequency.
     */
    public Map<String, List<ItemStack>> gatherNetworkCategories() {
        Map<String, List<ItemStack>> result = new LinkedHashMap<>();
        if (level == null || behaviour == null) return result;
        
        UUID networkFreq = behaviour.freqId;

        for (StorageManagerBlockEntity manager : StorageManagerSavedData.getAllManagers(level)) {
            if (manager.getLevel() == null || manager.isRemoved()) continue;
            if (networkFreq == null || manager.behaviour == null || !networkFreq.equals(manager.behaviour.freqId)) continue;

            String cat = manager.getVaultCategory().trim();
            if (cat.isEmpty()) continue;

            // The list is created before items are read, so a category whose vaults hold nothing
            // still appears with an empty list.
            List<ItemStack> list = result.computeIfAbsent(cat, k -> new ArrayList<>());

            Set<BlockPos> vaultBlocks = manager.getLinkedVaultBlocks();
            // An empty vault set may only mean the links were never resolved, so the manager
            // rescans its neighbours once before reading.
            if (vaultBlocks.isEmpty()) {
                manager.checkNeighboringVault();
                vaultBlocks = manager.getLinkedVaultBlocks();
            }

            // Each distinct item, compared by item and components, is kept once as a one-count
            // copy. For example, 64 cobblestone in one vault and 12 in another give a single
            // cobblestone entry. The inner search is linear, so cost grows with the square of the
            // distinct items per category.
            for (ItemStack s : StorageManagerBlockEntity.getAllItemsInVault(manager.getLevel(), vaultBlocks)) {
                boolean exists = false;
                for (ItemStack existing : list) {
                    if (ItemStack.isSameItemSameComponents(existing, s)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    list.add(s.copyWithCount(1));
                }
            }
        }
        return result;
    }

    /**
     * Finds the player an order should be charged to, trying three sources in turn. Returns null
     * on the client or without a server.
     */
    public ServerPlayer getOrderingPlayer() {
        if (level == null || level.isClientSide() || level.getServer() == null) {
            return null;
        }

        // 1. Chercher le joueur dont le menu d'ordonnancement est actuellement l'holder de cette instance
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // First choice is a player whose open menu holds this exact terminal instance.
            if (player.containerMenu instanceof MenuBase<?> menuBase && menuBase.contentHolder == this) {
                return player;
            }
        }

        // 2. Fallback : joueur le plus proche dans un rayon de 12 blocs
        ServerPlayer closest = null;
        // Distances are compared squared, so 144 means 12 blocks: a player 10 blocks away gives
        // 100 and qualifies, while one 13 away gives 169 and does not. Only players in the same
        // level count, and a tie keeps the first one found.
        double closestDist = 12.0 * 12.0;
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() == level) {
                double dist = player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = player;
                }
            }
        }

        if (closest != null) {
            return closest;
        }

        // 3. Fallback historique
        if (lastPlayerUuid != null) {
            // Last resort is the player who last opened the menu, looked up by UUID; this gives
            // null if they are not online.
            return level.getServer().getPlayerList().getPlayer(lastPlayerUuid);
        }

        return null;
    }



    /**
     * Checks the 26 positions of a 3x3x3 cube whose front centre is the terminal and which extends
     * two blocks behind it. Here h runs across the face, v runs vertically and d runs backwards.
     * For a terminal facing north, left is east, right is west and back is south, so h = -1, v =
     * 1, d = 2 is one east, one up and two south.
     */
    public boolean checkStructureValid() {
        if (level == null) return false;

        Direction facing = getBlockState().getValue(StockAccessTerminalBlock.FACING);
        Direction playerLeft = facing.getClockWise();
        Direction playerRight = facing.getCounterClockWise();
        Direction backDir = facing.getOpposite();

        for (int d = 0; d < 3; d++) {
            for (int v = -1; v <= 1; v++) {
                for (int h = -1; h <= 1; h++) {
                    if (h == 0 && v == 0 && d == 0) continue;

                    BlockPos p = worldPosition
                            .relative(h < 0 ? playerLeft : playerRight, Math.abs(h))
                            .relative(Direction.UP, v)
                            .relative(backDir, d);

                    // An unloaded position fails the whole check rather than being skipped, so a
                    // cube reaching into an unloaded chunk counts as incomplete.
                    if (!level.isLoaded(p)) return false;

                    BlockState bs = level.getBlockState(p);
                    boolean isVault = bs.getBlock() instanceof ItemVaultBlock;
                    boolean isFrame = bs.getBlock() == ModBlocks.STOCK_ACCESS_TERMINAL_FRAME.get();

                    // Frames are accepted as well as vaults, so an assembled cube still validates
                    // after its vaults have been swapped for frames.
                    if (!isVault && !isFrame) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Turns the cube into frames. It runs only on the server, when not yet assembled, when no pass
     * is in progress and when the cube validates. assembled and isTransforming are set before any
     * block changes, and the finally block clears isTransforming even if placing a block throws.
     */
    public void assembleStructure() {
        if (level == null || level.isClientSide() || assembled || isTransforming) {
            return;
        }

        if (!checkStructureValid()) {
            return;
        }

        isTransforming = true;
        assembled = true;
        try {
            Direction facing = getBlockState().getValue(StockAccessTerminalBlock.FACING);
            Direction playerLeft = facing.getClockWise();
            Direction playerRight = facing.getCounterClockWise();
            Direction backDir = facing.getOpposite();

            for (int d = 0; d < 3; d++) {
                for (int v = -1; v <= 1; v++) {
                    for (int h = -1; h <= 1; h++) {
                        if (h == 0 && v == 0 && d == 0) continue;

                        BlockPos p = worldPosition
                                .relative(h < 0 ? playerLeft : playerRight, Math.abs(h))
                                .relative(Direction.UP, v)
                                .relative(backDir, d);

                        // Unloaded positions are skipped here, unlike in the validity check; the
                        // check just above has already required them to be loaded.
                        if (!level.isLoaded(p)) continue;

                        // Each frame gets its part of the face and the terminal's facing, and its
                        // block entity gets the terminal position as controller. Flag 3 updates
                        // neighbours and sends the change to clients.
                        TerminalPart part = getPartForCoord(h, v, d);

                        BlockState frameState = ModBlocks.STOCK_ACCESS_TERMINAL_FRAME.get().defaultBlockState()
                                .setValue(StockAccessTerminalFrameBlock.FACING, facing)
                                .setValue(StockAccessTerminalFrameBlock.PART, part);

                        level.setBlock(p, frameState, 3);

                        BlockEntity be = level.getBlockEntity(p);
                        if (be instanceof StockAccessTerminalFrameBlockEntity frameBE) {
                            frameBE.setControllerPos(worldPosition);
                        }
                    }
                }
            }

            // The terminal's own block state is updated last. Then the entity is saved and synced,
            // and a sound and 40 portal particles play at its centre.
            level.setBlock(worldPosition, getBlockState().setValue(StockAccessTerminalBlock.ASSEMBLED, true), 3);
            setChanged();
            sendData();
            if (level instanceof ServerLevel sl) {
                sl.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.2f);
                sl.sendParticles(ParticleTypes.PORTAL, 
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, 
                        40, 1.0, 1.0, 1.0, 0.2);
            }
        } finally {
            isTransforming = false;
        }
    }

    /**
     * Maps a cube offset to a frame part. Every position behind the front layer, where d is 1 or
     * 2, is BODY. On the front layer v = 1 is the top row, v = -1 the bottom row and h = -1 the
     * left column; for example, h = 1, v = -1 gives BR. The front centre is the terminal itself
     * and never reaches here.
     */
    private TerminalPart getPartForCoord(int h, int v, int d) {
        if (d > 0) return TerminalPart.BODY;

        if (v == 1) {
            if (h == -1) return TerminalPart.TL;
            if (h == 0) return TerminalPart.TC;
            if (h == 1) return TerminalPart.TR;
        } else if (v == 0) {
            if (h == -1) return TerminalPart.ML;
            if (h == 1) return TerminalPart.MR;
        } else if (v == -1) {
            if (h == -1) return TerminalPart.BL;
            if (h == 0) return TerminalPart.BC;
            if (h == 1) return TerminalPart.BR;
        }
        return TerminalPart.BODY;
    }

    /**
     * Reverses assembleStructure with the same guards and flag order. Only positions that still
     * hold a frame are changed. Each becomes a default item vault, with its horizontal axis set to
     * the terminal's facing axis when that axis is horizontal.
     */
    public void disassembleStructure() {
        if (level == null || level.isClientSide() || !assembled || isTransforming) {
            return;
        }

        isTransforming = true;
        assembled = false;
        try {
            Direction facing = getBlockState().getValue(StockAccessTerminalBlock.FACING);
            Direction playerLeft = facing.getClockWise();
            Direction playerRight = facing.getCounterClockWise();
            Direction backDir = facing.getOpposite();

            Block vaultBlock = AllBlocks.ITEM_VAULT.get();
            Direction.Axis vaultAxis = facing.getAxis();
            
            BlockState restoredState = vaultBlock.defaultBlockState();
            if (vaultAxis.isHorizontal()) {
                restoredState = restoredState.setValue(ItemVaultBlock.HORIZONTAL_AXIS, vaultAxis);
            }

            for (int d = 0; d < 3; d++) {
                for (int v = -1; v <= 1; v++) {
                    for (int h = -1; h <= 1; h++) {
                        if (h == 0 && v == 0 && d == 0) continue;

                        BlockPos p = worldPosition
                                .relative(h < 0 ? playerLeft : playerRight, Math.abs(h))
                                .relative(Direction.UP, v)
                                .relative(backDir, d);

                        // Positions in unloaded chunks keep their frames, and a position whose
                        // frame was already replaced by something else is left as it is.
                        if (!level.isLoaded(p)) continue;

                        BlockState bs = level.getBlockState(p);
                        if (bs.getBlock() == ModBlocks.STOCK_ACCESS_TERMINAL_FRAME.get()) {
                            level.setBlock(p, restoredState, 3);
                        }
                    }
                }
            }

            // A terminal that is being broken is already gone from its position; setting its state
            // there would put it back.
            if (level.getBlockState(worldPosition).is(getBlockState().getBlock())) {
                level.setBlock(worldPosition, getBlockState().setValue(StockAccessTerminalBlock.ASSEMBLED, false), 3);
            }
            // Save and sync run even when the terminal block is gone, followed by a closing sound.
            setChanged();
            sendData();
            if (level instanceof ServerLevel sl) {
                sl.playSound(null, worldPosition, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 0.8f, 0.8f);
            }
        } finally {
            isTransforming = false;
        }
    }

    /**
     * Returns the first plain packager found, skipping repackagers. When assembled, it checks the
     * six neighbours of each of the 27 cube positions, the terminal included, by depth, then
     * height, then across. After that, or when not assembled, it checks only the terminal's six
     * neighbours. Returns null when nothing matches or there is no level.
     */
    public PackagerBlockEntity findLocalPackager() {
        if (level == null) return null;

        Direction facing = getBlockState().getValue(StockAccessTerminalBlock.FACING);
        Direction playerLeft = facing.getClockWise();
        Direction playerRight = facing.getCounterClockWise();
        Direction backDir = facing.getOpposite();

        if (assembled) {
            for (int d = 0; d < 3; d++) {
                for (int v = -1; v <= 1; v++) {
                    for (int h = -1; h <= 1; h++) {
                        BlockPos p = worldPosition
                                .relative(h < 0 ? playerLeft : playerRight, Math.abs(h))
                                .relative(Direction.UP, v)
                                .relative(backDir, d);

                        for (Direction dir : Direction.values()) {
                            BlockPos neighbor = p.relative(dir);
                            BlockEntity be = level.getBlockEntity(neighbor);
                            if (be instanceof PackagerBlockEntity packager && !(be instanceof RepackagerBlockEntity)) {
                                return packager;
                            }
                        }
                    }
                }
            }
        }

        for (Direction dir : Direction.values()) {
            BlockPos p = worldPosition.relative(dir);
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof PackagerBlockEntity packager && !(be instanceof RepackagerBlockEntity)) {
                return packager;
            }
        }

        return null;
    }

    /**
     * Charges and routes an order. Client calls, and levels that are not a ServerLevel, go
     * straight to the parent. Returns false when a quota is exceeded or nothing could be sent. On
     * success the address is remembered and the entity synced.
     */
    @Override
    public boolean broadcastPackageRequest(LogisticallyLinkedBehaviour.RequestType type, PackageOrderWithCrafts order, IdentifiedInventory inventory, String address) {
        if (level == null || level.isClientSide() || !(level instanceof ServerLevel serverLevel)) {
            return super.broadcastPackageRequest(type, order, inventory, address);
        }

        // 1. Vérification et enregistrement des quotas journaliers par catégorie
        ServerPlayer player = getOrderingPlayer();
        List<Runnable> recordRetrievals = new ArrayList<>();
        // Without an ordering player no quota is checked or recorded, and recordRetrievals stays
        // empty.
        if (player != null) {
            // Day time is divided by 24000 ticks to get a day index, so quotas are kept per
            // player, per category and per day index.
            long currentDay = level.getDayTime() / 24000L;
            StorageManagerSavedData savedData = StorageManagerSavedData.get(serverLevel);
            // The whole order is checked before anything is charged, so one stack over its quota
            // rejects every stack. Items with no matching vault on this frequency, and players on
            // the manager's whitelist, are not limited.
            Map<String, Integer> askedPerCategory = new java.util.HashMap<>();

            // Vérification pré-paiement (Ne pas décompter les quotas si la limite est déjà dépassée / whitelist)
            for (BigItemStack bigStack : order.orderedStacks().stacks()) {
                ItemStack stack = bigStack.stack;
                int count = bigStack.count;
                if (stack.isEmpty() || count <= 0) continue;

                StorageManagerSavedData.VaultItemMatch match = StorageManagerSavedData.findVaultForItem(level, stack, this.behaviour != null ? this.behaviour.freqId : null);
                if (match != null && match.manager != null) {
                    String category = match.manager.getVaultCategory();
                    boolean isWhitelisted = match.manager.isPlayerWhitelisted(player.getGameProfile().getName(), player.getUUID());

                    if (!isWhitelisted) {
                        int ratio = match.manager.getDailyRatio();
                        int totalAvailableToday = match.availableInVault;
                        int alreadyRetrieved = savedData.getRetrieved(player.getUUID(), category, currentDay);
                        // The limit is the ratio percentage of the current stock plus what the
                        // player already took today, rounded up and at least 1. With 180 left, 20
                        // taken and a ratio of 25, the limit is ceil(200 * 0.25) = 50, and 30
                        // remain.
                        int dailyLimit = Math.max(1, (int) Math.ceil((totalAvailableToday + alreadyRetrieved) * (ratio / 100.0)));
                        int remainingQuota = Math.max(0, dailyLimit - alreadyRetrieved);
                        // Requests add up per category, keyed by its trimmed lower-case name. In
                        // the example above, two stacks of 20 make 40, which is over the 30
                        // remaining and rejects the order.
                        int asked = askedPerCategory.merge(category.trim().toLowerCase(), count, Integer::sum);

                        if (asked > remainingQuota) {
                            player.sendSystemMessage(Component.literal(
                                    "§c[Stockage] Quota journalier dépassé pour la catégorie [" + category + "] !"));
                            player.sendSystemMessage(Component.literal(
                                    "§cLimite autorisée: §e" + ratio + "% §c(" + dailyLimit + " max/jour)."));
                            player.sendSystemMessage(Component.literal(
                                    "§cDéjà récupéré aujourd'hui: §e" + alreadyRetrieved + "§c, Restant: §e" + remainingQuota + "§c, Demandé: §e" + asked));
                            AllSoundEvents.DENY.playOnServer(level, worldPosition);
                            return false; // Bloque l'achat entièrement
                        }
                    }
                }
            }

            // Enregistrement des quantités récupérées
            for (BigItemStack bigStack : order.orderedStacks().stacks()) {
                ItemStack stack = bigStack.stack;
                int count = bigStack.count;
                if (stack.isEmpty() || count <= 0) continue;

                StorageManagerSavedData.VaultItemMatch match = StorageManagerSavedData.findVaultForItem(level, stack, this.behaviour != null ? this.behaviour.freqId : null);
                if (match != null && match.manager != null) {
                    // Recording is put off into runnables that run only on the paths that report
                    // success, so a failed delivery charges nothing. Each match is looked up now,
                    // before any items leave the vaults, and the whitelist is checked again when
                    // the runnable runs.
                    recordRetrievals.add(() -> {
                        String category = match.manager.getVaultCategory();
                        boolean isWhitelisted = match.manager.isPlayerWhitelisted(player.getGameProfile().getName(), player.getUUID());

                        if (!isWhitelisted) {
                            savedData.recordRetrieval(player.getUUID(), category, currentDay, count);
                            int totalRetrieved = savedData.getRetrieved(player.getUUID(), category, currentDay);
                            int ratio = match.manager.getDailyRatio();
                            // The displayed limit adds the vault stock seen before extraction to
                            // the fresh total, then subtracts this order's count.
                            int dailyLimit = Math.max(1, (int) Math.ceil((match.availableInVault + totalRetrieved - count) * (ratio / 100.0)));

                            // The true flag shows the text on the action bar instead of in chat.
                            player.displayClientMessage(Component.literal(
                                    "§a[Stockage] " + count + "x " + stack.getHoverName().getString() + " récupéré(s) sur [" + category + "] (" + totalRetrieved + "/" + dailyLimit + " aujourd'hui)"),
                                    true);
                        } else {
                            player.displayClientMessage(Component.literal(
                                    "§a[Stockage] " + count + "x " + stack.getHoverName().getString() + " récupéré(s) sur [" + category + "] §e(100% Liste Blanche)"),
                                    true);
                        }
                    });
                }
            }
        }

        // 2. Continuer l'exécution normale de distribution des packagers
        PackagerBlockEntity localPackager = findLocalPackager();
        // With no local packager or no frequency, the parent's own routing handles the order, and
        // quotas are charged only if it reports the request as sent.
        if (localPackager == null || behaviour == null || behaviour.freqId == null) {
            boolean sent = super.broadcastPackageRequest(type, order, inventory, address);
            if (sent) recordRetrievals.forEach(Runnable::run);
            return sent;
        }

        // Asks the logistics network which packagers can supply the order. An empty result leads
        // to taking items straight out of the manager vaults instead.
        Multimap<PackagerBlockEntity, PackagingRequest> requests = LogisticsManager.findPackagersForRequest(behaviour.freqId, order, inventory, address);

        if (requests.isEmpty()) {
            // Extraction removes items from the vaults at once. If none of the ordered items are
            // found, the order fails with nothing charged.
            List<ItemStack> manualExtracted = extractFromActiveManagers(order);
            if (manualExtracted.isEmpty()) {
                AllSoundEvents.DENY.playOnServer(level, worldPosition);
                return false;
            }

            // A successful manual delivery charges quotas and drops the cached summaries so the
            // next one is rebuilt. It then sends a fresh accurate summary to the ordering player.
            packageAndDeliver(manualExtracted, order, address, localPackager);
            recordRetrievals.forEach(Runnable::run);

            LogisticsManager.SUMMARIES.invalidate(behaviour.freqId);
            LogisticsManager.ACCURATE_SUMMARIES.invalidate(behaviour.freqId);
            if (player != null && !level.isClientSide()) {
                getAccurateSummary().divideAndSendTo(player, worldPosition);
            }

            previouslyUsedAddress = address;
            notifyUpdate();
            return true;
        }

        // If any chosen packager is too busy, the whole order is refused before any packager is
        // asked to send.
        for (PackagerBlockEntity packager : requests.keySet()) {
            if (packager.isTooBusyFor(type)) {
                AllSoundEvents.DENY.playOnServer(level, worldPosition);
                return false;
            }
        }

        // Collects every box made by remote packagers so that the boxes are handed to the local
        // packager instead of leaving from the remote ones.
        List<ItemStack> transferredBoxes = new ArrayList<>();
        for (Map.Entry<PackagerBlockEntity, Collection<PackagingRequest>> entry : requests.asMap().entrySet()) {
            PackagerBlockEntity remotePackager = entry.getKey();
            List<PackagingRequest> reqList = new ArrayList<>(entry.getValue());
            if (reqList.isEmpty()) continue;

            remotePackager.flashLink();
            ItemStack prevHeld = remotePackager.heldBox;
            int prevQueueSize = remotePackager.queuedExitingPackages.size();

            // Each remote packager is driven directly until its request list is empty or 100
            // attempts pass. A new held box, told apart from the earlier one by reference, is
            // taken and its animation reset. Any packages added past the queue's earlier length
            // are pulled off its end.
            int loops = 0;
            while (loops < 100 && !reqList.isEmpty()) {
                remotePackager.attemptToSend(reqList);
                loops++;

                if (!remotePackager.heldBox.isEmpty() && remotePackager.heldBox != prevHeld) {
                    transferredBoxes.add(remotePackager.heldBox);
                    remotePackager.heldBox = ItemStack.EMPTY;
                    remotePackager.animationTicks = 0;
                    remotePackager.animationInward = false;
                }

                while (remotePackager.queuedExitingPackages.size() > prevQueueSize) {
                    BigItemStack queued = remotePackager.queuedExitingPackages.remove(remotePackager.queuedExitingPackages.size() - 1);
                    transferredBoxes.add(queued.stack);
                }
            }

            // Each remote packager then rechecks its stock and syncs, since its held box and queue
            // were changed here.
            remotePackager.triggerStockCheck();
            remotePackager.notifyUpdate();
        }

        // No box produced means nothing was sent, and quotas stay uncharged.
        if (transferredBoxes.isEmpty()) {
            AllSoundEvents.DENY.playOnServer(level, worldPosition);
            return false;
        }

        // Every collected box goes to the local packager. Quotas are then charged and summaries
        // refreshed, as on the manual path.
        for (ItemStack box : transferredBoxes) {
            deliverToLocalPackager(box, localPackager);
        }
        recordRetrievals.forEach(Runnable::run);

        LogisticsManager.SUMMARIES.invalidate(behaviour.freqId);
        LogisticsManager.ACCURATE_SUMMARIES.invalidate(behaviour.freqId);

        if (player != null && !level.isClientSide()) {
            getAccurateSummary().divideAndSendTo(player, worldPosition);
        }

        previouslyUsedAddress = address;
        notifyUpdate();
        return true;
    }

    /**
     * Takes ordered items out of the vaults of active managers on this terminal's frequency,
     * stopping for each stack once its count is met. The caller has already checked that the
     * frequency is not null. Returns what it got, which may be less than ordered, as separate
     * stacks in extraction order.
     */
    private List<ItemStack> extractFromActiveManagers(PackageOrderWithCrafts order) {
        List<ItemStack> extractedItems = new ArrayList<>();
        for (BigItemStack bigStack : order.orderedStacks().stacks()) {
            ItemStack target = bigStack.stack;
            int remaining = bigStack.count;
            if (target.isEmpty() || remaining <= 0) continue;

            for (StorageManagerBlockEntity manager :
                    StorageManagerSavedData.ACTIVE_MANAGERS.values()) {
                if (remaining <= 0) break;
                if (manager.getLevel() == null || manager.isRemoved()) continue;
                if (manager.behaviour == null || !behaviour.freqId.equals(manager.behaviour.freqId)) continue;

                Set<BlockPos> vaultBlocks = manager.getLinkedVaultBlocks();
                // This is the same one-time vault rescan as in gatherNetworkCategories, used when
                // no vault links are known.
                if (vaultBlocks.isEmpty()) {
                    manager.checkNeighboringVault();
                    vaultBlocks = manager.getLinkedVaultBlocks();
                }

                for (BlockPos bPos : vaultBlocks) {
                    if (remaining <= 0) break;
                    if (!manager.getLevel().isLoaded(bPos)) continue;

                    BlockEntity be = manager.getLevel().getBlockEntity(bPos);
                    if (be instanceof ItemVaultBlockEntity vaultBE) {
                        var inv = vaultBE.getInventoryOfBlock();
                        if (inv != null) {
                            for (int slot = 0; slot < inv.getSlots() && remaining > 0; slot++) {
                                ItemStack inSlot = inv.getStackInSlot(slot);
                                if (ItemStack.isSameItemSameComponents(inSlot, target)) {
                                    // extractItem with simulate false removes up to the remaining
                                    // count. For example, needing 100 with 64 in one slot takes 64
                                    // and leaves 36 for later slots. Each changed vault is saved
                                    // and synced.
                                    ItemStack extracted = inv.extractItem(slot, remaining, false);
                                    if (!extracted.isEmpty()) {
                                        remaining -= extracted.getCount();
                                        extractedItems.add(extracted);
                                        vaultBE.setChanged();
                                        vaultBE.sendData();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return extractedItems;
    }

    /**
     * Packs the extracted stacks into boxes of at most nine stacks each, so 20 stacks give groups
     * of 9, 9 and 2. All boxes share one random order id and carry their index 0, 1 or 2, and only
     * the last is flagged as final. The address is added only when it is not blank.
     */
    private void packageAndDeliver(List<ItemStack> extractedItems, PackageOrderWithCrafts order, String address, PackagerBlockEntity localPackager) {
        List<List<ItemStack>> packageGroups = new ArrayList<>();
        List<ItemStack> currentGroup = new ArrayList<>();
        for (ItemStack stack : extractedItems) {
            currentGroup.add(stack);
            if (currentGroup.size() >= 9) {
                packageGroups.add(currentGroup);
                currentGroup = new ArrayList<>();
            }
        }
        if (!currentGroup.isEmpty()) {
            packageGroups.add(currentGroup);
        }

        int totalPackages = packageGroups.size();
        int orderId = level.random.nextInt();
        for (int i = 0; i < totalPackages; i++) {
            List<ItemStack> group = packageGroups.get(i);
            ItemStack box = PackageItem.containing(group);
            if (address != null && !address.isBlank()) {
                PackageItem.addAddress(box, address);
            }
            PackageItem.setOrder(box, orderId, 0, true, i, i == totalPackages - 1, order);

            deliverToLocalPackager(box, localPackager);
        }
    }

    /**
     * Hands a box to the packager as if it came out of it. An idle packager, with no held box and
     * no running animation, takes it directly with a 20-tick outward animation; otherwise the box
     * joins the exit queue. Nothing happens on the client or without a packager.
     */
    private void deliverToLocalPackager(ItemStack box, PackagerBlockEntity localPackager) {
        if (localPackager == null || level == null || level.isClientSide()) return;

        if (localPackager.heldBox.isEmpty() && localPackager.animationTicks == 0) {
            localPackager.heldBox = box;
            localPackager.animationInward = false;
            localPackager.animationTicks = 20;
        } else {
            localPackager.queuedExitingPackages.add(new BigItemStack(box, 1));
        }

        localPackager.flashLink();
        localPackager.triggerStockCheck();
        localPackager.notifyUpdate();
        AllSoundEvents.PACKAGER.playOnServer(level, localPackager.getBlockPos());

        // Effet de sortie de téléportation du packager
        Direction facing = getBlockState().getValue(StockAccessTerminalBlock.FACING);
        // The effect sits 0.55 blocks out from the terminal's centre along its facing, just past
        // its front face, and the particle spread leans the same way.
        double spawnX = worldPosition.getX() + 0.5 + facing.getStepX() * 0.55;
        double spawnY = worldPosition.getY() + 0.5 + facing.getStepY() * 0.55;
        double spawnZ = worldPosition.getZ() + 0.5 + facing.getStepZ() * 0.55;
        
        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.PORTAL, 
                    spawnX, spawnY, spawnZ, 25, facing.getStepX() * 0.1, 0.05, facing.getStepZ() * 0.1, 0.3);
            sl.playSound(null, worldPosition, SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.BLOCKS, 0.7f, 1.2f);
        }
    }

    /**
     * Only the two flags are added to the parent's data; lastPlayerUuid and isTransforming are not
     * saved.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putBoolean("Assembled", assembled);
        tag.putBoolean("HasCustomFreq", hasCustomFreq);
    }

    /**
     * Each flag is read only when its key is present, so a tag without it leaves the current value
     * unchanged.
     */
    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (tag.contains("Assembled")) {
            assembled = tag.getBoolean("Assembled");
        }
        if (tag.contains("HasCustomFreq")) {
            hasCustomFreq = tag.getBoolean("HasCustomFreq");
        }
    }
}
