/*
 * Keeps one item stack as a chute does and, on each server tick, registers its position with
 * TeleportChuteNetworkHandler under the link's current frequency pair, then hands any held stack
 * to that handler and keeps only what comes back. Items sent by other chutes arrive through
 * receiveItemFromNetwork, which tries the item handler below, then dropping into air, then storing
 * in this chute. lastRegisteredKey is shared by tick, destroy and onChunkUnloaded, so the position
 * is removed under the same pair it was added with. The frequency face is saved and synced, and
 * the goggle tooltip shows the pair, the connected count and the contents.
 */
package com.dalvolia.blockentity;

import com.dalvolia.network.TeleportChuteNetworkHandler;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.List;

import net.createmod.catnip.data.Couple;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Teleport chute - sends its contents to other chutes sharing the same link frequency
 * and delivers items received from the network into the block below.
 */
public class CreativeTeleportChuteBlockEntity extends ChuteBlockEntity implements IHaveGoggleInformation {

    /**
     * Receiver built by createLink during addBehaviours. Its network key, the pair of frequency
     * items, is the key this chute is registered and transfers under; tick and the tooltip check
     * it for null.
     */
    protected LinkBehaviour link;
    /**
     * Face that ChuteLinkFrequencySlot falls back to when the block state has no horizontal
     * FACING. It is stored under "FrequencyFace" by write and read.
     */
    private Direction frequencyFace = Direction.SOUTH;

    // Track the last registered frequency key for cleanup
    private Couple<RedstoneLinkNetworkHandler.Frequency> lastRegisteredKey = null;

    /**
     * The type is cast so the ChuteBlockEntity constructor accepts it; the type passed in should
     * create this class, as CREATIVE_TELEPORT_CHUTE does.
     */
    public CreativeTeleportChuteBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super((BlockEntityType<? extends ChuteBlockEntity>) type, pos, state);
    }

    /**
     * Matches the (pos, state) shape that BlockEntityType.Builder.of takes in ModBlockEntities.
     */
    public CreativeTeleportChuteBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.CREATIVE_TELEPORT_CHUTE.get(), pos, state);
    }

    public Direction getFrequencyFace() {
        return frequencyFace;
    }

    public void setFrequencyFace(Direction face) {
        this.frequencyFace = face;
        // setChanged marks the face for saving and notifyUpdate sends it to clients, where the
        // frequency slots are placed from it.
        setChanged();
        notifyUpdate();
    }

    public LinkBehaviour getLink() {
        return link;
    }

    /**
     * Single-slot view over this chute's own stack; getItemHandler returns it for every side, null
     * included.
     */
    private final IItemHandler chuteHandler = new IItemHandler() {
        @Override
        public int getSlots() { return 1; }

        @Override
        public ItemStack getStackInSlot(int slot) { return getItem(); }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.isEmpty()) return ItemStack.EMPTY;
            // The simulated path follows the real insert below. An empty chute takes the whole
            // stack. A matching stack takes up to its max size, so with 60 of 64 held and 10
            // offered, 6 are returned. A different item gets the whole stack back.
            if (simulate) {
                ItemStack current = getItem();
                if (current.isEmpty()) return ItemStack.EMPTY;
                if (ItemStack.isSameItemSameComponents(current, stack)) {
                    int space = current.getMaxStackSize() - current.getCount();
                    if (space >= stack.getCount()) return ItemStack.EMPTY;
                    ItemStack rem = stack.copy();
                    rem.shrink(space);
                    return rem;
                }
                return stack;
            }
            ItemStack current = getItem();
            if (current.isEmpty()) {
                setItem(stack.copy(), 0);
                return ItemStack.EMPTY;
            }
            if (ItemStack.isSameItemSameComponents(current, stack)) {
                int space = current.getMaxStackSize() - current.getCount();
                int toAdd = Math.min(space, stack.getCount());
                // When the held stack is already full, toAdd is 0 and the whole stack is returned.
                if (toAdd > 0) {
                    current.grow(toAdd);
                    setItem(current);
                    ItemStack rem = stack.copy();
                    rem.shrink(toAdd);
                    return rem;
                }
            }
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack current = getItem();
            if (current.isEmpty()) return ItemStack.EMPTY;
            // Extraction is capped at the held count, so asking for 64 with 10 held returns 10.
            // When not simulating, this empties the chute.
            int toExtract = Math.min(amount, current.getCount());
            ItemStack result = current.copyWithCount(toExtract);
            if (!simulate) {
                current.shrink(toExtract);
                if (current.isEmpty()) {
                    setItem(ItemStack.EMPTY);
                } else {
                    setItem(current);
                }
            }
            return result;
        }

        // Reports 64 for any item, while inserts are bounded by the held item's own max stack
        // size.
        @Override
        public int getSlotLimit(int slot) { return 64; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) { return true; }
    };

    public IItemHandler getItemHandler(Direction side) {
        return chuteHandler;
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // createLink has to run first so that link is non-null when added. It is added ahead of
        // the chute's own behaviours.
        createLink();
        behaviours.add(link);
        super.addBehaviours(behaviours);
    }

    protected void createLink() {
        // Builds two ChuteLinkFrequencySlot transforms, the first at height 13 and the second at
        // height 9, one for each frequency item.
        Pair<ValueBoxTransform, ValueBoxTransform> slots =
            ValueBoxTransform.Dual.makeSlots(ChuteLinkFrequencySlot::new);
        // The signal consumer does nothing, so only the link's frequency pair is used, as a
        // network key.
        link = LinkBehaviour.receiver(this, slots, signal -> {});
    }

    @Override
    public void destroy() {
        super.destroy();
        // The key is cleared after unregistering, so a later destroy or unload does not unregister
        // again.
        if (level instanceof ServerLevel serverLevel && lastRegisteredKey != null) {
            TeleportChuteNetworkHandler.unregister(
                serverLevel.dimension(), worldPosition, lastRegisteredKey);
            lastRegisteredKey = null;
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Same cleanup as destroy. With lastRegisteredKey null, the first server tick after the
        // chunk loads again registers the chute afresh.
        if (level instanceof ServerLevel serverLevel && lastRegisteredKey != null) {
            TeleportChuteNetworkHandler.unregister(
                serverLevel.dimension(), worldPosition, lastRegisteredKey);
            lastRegisteredKey = null;
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Registration and transfer happen only on the server; the client still runs the chute
        // tick above.
        if (level == null || level.isClientSide()) return;

        ServerLevel serverLevel = (ServerLevel) level;

        // Get current frequency key from LinkBehaviour
        Couple<RedstoneLinkNetworkHandler.Frequency> currentKey = link != null ? link.getNetworkKey() : null;

        // If key changed, update registration
        if (currentKey != null && !currentKey.equals(lastRegisteredKey)) {
            // Unregister old key
            if (lastRegisteredKey != null) {
                // The old pair is removed before the new one is added, so the position is not left
                // listed under the previous frequencies.
                TeleportChuteNetworkHandler.unregister(
                    serverLevel.dimension(), worldPosition, lastRegisteredKey);
            }
            // Register new key
            TeleportChuteNetworkHandler.register(
                serverLevel.dimension(), worldPosition, currentKey);
            // Later ticks compare against this with equals. If the pair is unchanged, no
            // re-registration happens.
            lastRegisteredKey = currentKey;
        }

        // Always try to transfer if configured (independent of key changes)
        if (TeleportChuteNetworkHandler.isConfigured(currentKey)) {
            ItemStack currentItem = this.getItem();
            if (!currentItem.isEmpty()) {
                // The handler receives the whole held stack and returns what it could not place.
                // Holding 32 with a remainder of 20 stores 20. A remainder of 32 means nothing
                // moved, and setItem is skipped.
                ItemStack remainder = TeleportChuteNetworkHandler.transferItem(
                    serverLevel, worldPosition, currentKey, currentItem);
                
                // Only update if count changed
                if (remainder.getCount() != currentItem.getCount()) {
                    this.setItem(remainder, 0);
                }
            }
        }
    }

    /**
     * Public method for network handler to deliver items to this chute.
     * Inserts items into the block below, drops them if below is air, or stores them in this chute.
     *
     * @param incoming The item stack to deliver
     * @return The remainder that couldn't be delivered
     */
    public ItemStack receiveItemFromNetwork(ItemStack incoming) {
        // An empty stack or a missing level is handed straight back as the remainder.
        if (incoming.isEmpty() || level == null) return incoming;

        // 1. Try to insert into the block below
        BlockPos belowPos = worldPosition.below();
        // Looks up the item handler of the block below, seen from its top face.
        IItemHandler belowHandler = level.getCapability(
            Capabilities.ItemHandler.BLOCK,
            belowPos, Direction.UP);

        if (belowHandler != null) {
            // Try to insert as much as possible
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(belowHandler, incoming, false);

            if (remainder.isEmpty()) {
                // Fully inserted
                return ItemStack.EMPTY;
            }
            // A partial insert keeps the leftover for local storage below. Items are dropped only
            // when no handler exists.
            incoming = remainder;
        } else {
            // 2. Below is air -> drop the item into the world
            if (level.getBlockState(belowPos).isAir() && level instanceof ServerLevel serverLevel) {
                // Spawn just below the chute
                ItemEntity entity = new ItemEntity(serverLevel, 
                    worldPosition.getX() + 0.5, 
                    worldPosition.getY() - 0.2, 
                    worldPosition.getZ() + 0.5, 
                    incoming.copy());
                
                // Add downward velocity so it doesn't hover
                entity.setDeltaMovement(0, -0.1, 0); 
                
                // The whole stack is spawned as one entity from a copy, so the caller's stack is
                // not held by it.
                serverLevel.addFreshEntity(entity);
                return ItemStack.EMPTY; // Consumed (dropped into world)
            }
        }

        // 3. If below is blocked or couldn't insert, store in local chute
        ItemStack currentItem = this.getItem();

        if (currentItem.isEmpty()) {
            // An empty chute takes all of incoming at once.
            this.setItem(incoming.copy(), 0);
            return ItemStack.EMPTY;
        }

        // Try to merge with existing stack
        if (ItemStack.isSameItemSameComponents(currentItem, incoming)) {
            // Merging fills up to the max stack size: 50 held, 20 incoming and a max of 64 adds 14
            // and returns 6.
            int space = currentItem.getMaxStackSize() - currentItem.getCount();
            if (space > 0) {
                int toAdd = Math.min(space, incoming.getCount());
                currentItem.grow(toAdd);
                this.setItem(currentItem);

                ItemStack remainder = incoming.copy();
                remainder.shrink(toAdd);
                return remainder;
            }
        }

        // Can't receive
        return incoming;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The face is stored by its lowercase name, which Direction.byName reads back.
        tag.putString("FrequencyFace", frequencyFace.getName());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing tag keeps the current face; an unknown name falls back to SOUTH.
        if (tag.contains("FrequencyFace")) {
            frequencyFace = Direction.byName(tag.getString("FrequencyFace"));
            if (frequencyFace == null) frequencyFace = Direction.SOUTH;
        }
    }

    // ==================== GOGGLE TOOLTIP ====================

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Header
        tooltip.add(Component.translatable("block.dalvolia.creative_teleport_chute")
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));

        // Current Frequency
        if (link != null) {
            Couple<RedstoneLinkNetworkHandler.Frequency> key = link.getNetworkKey();
            ItemStack freq1 = key.getFirst().getStack();
            ItemStack freq2 = key.getSecond().getStack();

            boolean hasFreq1 = !freq1.isEmpty();
            boolean hasFreq2 = !freq2.isEmpty();

            // With both frequency slots empty, the chute is shown as unlinked instead of as a
            // pair.
            if (!hasFreq1 && !hasFreq2) {
                tooltip.add(Component.translatable("gui.dalvolia.unlinked")
                    .withStyle(ChatFormatting.GRAY));
            } else {
                // "[-]" stands in for an empty side, so a single set item still shows as one of
                // two.
                Component name1 = hasFreq1 ? freq1.getHoverName() : Component.literal("[-]");
                Component name2 = hasFreq2 ? freq2.getHoverName() : Component.literal("[-]");

                tooltip.add(Component.translatable("gui.dalvolia.frequency")
                    .append(Component.literal(": "))
                    .append(name1.copy().withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal(" / ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(name2.copy().withStyle(ChatFormatting.LIGHT_PURPLE)));
            }

            // The count is whatever the handler reports as registered under this pair.
            int chuteCount = TeleportChuteNetworkHandler.getConnectedChuteCount(key);
            tooltip.add(Component.translatable("gui.dalvolia.connected_nodes", chuteCount)
                .withStyle(ChatFormatting.AQUA));
        }

        // Current contents
        ItemStack contents = getItem();
        // An empty chute adds no contents line.
        if (!contents.isEmpty()) {
            tooltip.add(Component.translatable("gui.dalvolia.contains",
                    contents.getHoverName(), contents.getCount())
                .withStyle(ChatFormatting.YELLOW));

        }

        // Returning true tells the goggles to display the lines added.
        return true;
    }
}
