/*
 * Provides an unbreakable, loot-free block whose block entity is recorded in the world's
 * StorageManagerSavedData while the block exists. Placement checks the neighbouring vault and
 * registers the manager, and any change to another block unregisters it. Create logistically
 * linked items can bind or tune it for any player. Opening its configuration menu needs creative
 * mode or permission level 2, and the vault check is repeated before the block entity's data is
 * written to the client for the menu.
 */
package com.dalvolia.block;

import com.dalvolia.blockentity.ModBlockEntities;
import com.dalvolia.blockentity.StorageManagerBlockEntity;
import com.dalvolia.menu.StorageManagerMenu;
import com.dalvolia.storage.StorageManagerSavedData;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class StorageManagerBlock extends Block implements IBE<StorageManagerBlockEntity> {

    /**
     * Hardness -1 makes it unbreakable in survival; the very high blast resistance stops
     * explosions removing it.
     */
    public StorageManagerBlock() {
        super(BlockBehaviour.Properties.of()
                .strength(-1.0f, 3600000.0f) // indestructible
                .sound(SoundType.NETHERITE_BLOCK)
                .noLootTable()); // ne peut pas être récupéré directement
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Server-only so the saved data is touched once; the vault check comes first so the
        // manager is registered with its neighbour already known.
        if (!level.isClientSide()) {
            withBlockEntityDo(level, pos, be -> {
                be.checkNeighboringVault();
                StorageManagerSavedData.registerManager(be);
            });
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hitResult) {

        // ── Support LogisticallyLinked tuning ─────────────────────────────
        if (stack.getItem() instanceof LogisticallyLinkedBlockItem) {
            if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
            withBlockEntityDo(level, pos, be -> {
                // With no linking behaviour the click is still consumed but nothing changes.
                if (be.behaviour == null) return;
                // A tuned item moves this manager onto the item's network; an untuned item is
                // tuned to the manager's frequency with a sound but no status text.
                if (LogisticallyLinkedBlockItem.isTuned(stack)) {
                    UUID frequency = LogisticallyLinkedBlockItem.networkFromStack(stack);
                    if (frequency != null) {
                        be.setNetworkUUID(frequency);
                        CreateLang.translate("logistically_linked.connected").sendStatus(player);
                        AllSoundEvents.CONFIRM.playOnServer(level, pos);
                    }
                } else {
                    LogisticallyLinkedBlockItem.assignFrequency(stack, player, be.behaviour.freqId);
                    AllSoundEvents.CONFIRM.playOnServer(level, pos);
                }
            });
            return ItemInteractionResult.SUCCESS;
        }

        // ── Vérification CREATIVE-ONLY ────────────────────────────────────
        if (!player.isCreative() && !player.hasPermissions(2)) {
            if (!level.isClientSide()) {
                player.sendSystemMessage(Component.literal(
                        "§c[Interface Stockage] Ce bloc est Creative-Only ! "
                                + "Seul un joueur en mode Créatif peut le configurer."));
            }
            return ItemInteractionResult.SUCCESS;
        }

        // ── Ouverture de l'UI de configuration ───────────────────────────
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The vault is checked again because it may have changed since placement;
            // writeToBuffer sends the block entity's data to the client so its side of the menu
            // can be built.
            withBlockEntityDo(level, pos, be -> {
                be.checkNeighboringVault();
                serverPlayer.openMenu(
                        new SimpleMenuProvider(
                                (id, inv, p) -> new StorageManagerMenu(id, inv, be),
                                Component.literal("Interface Stockage Gestionnaire")
                        ),
                        be::writeToBuffer
                );
            });
        }

        return ItemInteractionResult.SUCCESS;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a real block change on the server unregisters; state-only updates keep the manager
        // registered.
        if (!state.is(newState.getBlock()) && !level.isClientSide()) {
            withBlockEntityDo(level, pos, be -> StorageManagerSavedData.unregisterManager(be));
        }
        // Runs after unregistering, while the block entity can still be found by
        // withBlockEntityDo.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<StorageManagerBlockEntity> getBlockEntityClass() {
        return StorageManagerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends StorageManagerBlockEntity> getBlockEntityType() {
        return ModBlockEntities.STORAGE_MANAGER.get();
    }
}
