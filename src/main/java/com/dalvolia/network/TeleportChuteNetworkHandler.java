package com.dalvolia.network;

import com.dalvolia.blockentity.CreativeTeleportChuteBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Gestionnaire central du réseau de chutes de téléportation (registre statique).
 * Gère la correspondance entre les paires globales de fréquences Create et les chutes actives dans toutes les dimensions.
 */
public class TeleportChuteNetworkHandler {

    // Map statique partagée par le serveur pour l'enregistrement global des chutes
    private static final Map<Couple<RedstoneLinkNetworkHandler.Frequency>, Set<GlobalPos>> REGISTRY = new ConcurrentHashMap<>();

    /**
     * Vérifie si une paire de fréquences est valide et configurée (avec au moins un item).
     */
    public static boolean isConfigured(Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        if (key == null)
            return false;
        // A pair is configured when at least one of its two frequency items is non-empty. Two
        // empty items never group chutes.
        return !key.getFirst().getStack().isEmpty() || !key.getSecond().getStack().isEmpty();
    }

    /**
     * Enregistre une chute dans le réseau.
     */
    public static void register(ResourceKey<Level> dimension, BlockPos pos, Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        // Unconfigured chutes are never stored, so they can't receive from the network.
        if (!isConfigured(key))
            return;

        // immutable() stops a mutable position from changing the stored entry after insertion.
        GlobalPos globalPos = GlobalPos.of(dimension, pos.immutable());
        // Concurrent set, so registrations and removals can happen while transferItem iterates it
        // without throwing.
        REGISTRY.computeIfAbsent(key, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(globalPos);
    }

    /**
     * Désenregistre une chute du réseau.
     */
    public static void unregister(ResourceKey<Level> dimension, BlockPos pos, Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        // Unlike register, an unconfigured key isn't rejected. It just won't be found, because
        // register never stores one.
        if (key == null)
            return;

        GlobalPos globalPos = GlobalPos.of(dimension, pos.immutable());
        Set<GlobalPos> set = REGISTRY.get(key);
        if (set != null) {
            set.remove(globalPos);
            // Empty sets are dropped, so the map only holds keys with at least one chute.
            if (set.isEmpty()) {
                REGISTRY.remove(key);
            }
        }
    }

    /**
     * Renvoie le nombre de chutes connectées dans le réseau.
     */
    public static int getConnectedChuteCount(Couple<RedstoneLinkNetworkHandler.Frequency> key) {
        if (!isConfigured(key))
            return 0;
        Set<GlobalPos> set = REGISTRY.get(key);
        return set == null ? 0 : set.size();
    }

    /**
     * Tente de transférer l'objet inséré vers les autres chutes connectées du réseau.
     * 
     * @return L'ItemStack restant (vide si entièrement transféré)
     */
    public static ItemStack transferItem(ServerLevel originLevel, BlockPos originPos, Couple<RedstoneLinkNetworkHandler.Frequency> key, ItemStack stack) {
        if (stack.isEmpty() || !isConfigured(key))
            return stack;

        Set<GlobalPos> set = REGISTRY.get(key);
        if (set == null || set.isEmpty())
            return stack;

        MinecraftServer server = originLevel.getServer();
        // Works on a copy, so the caller's stack is left untouched; the leftover is returned
        // instead.
        ItemStack currentStack = stack.copy();

        // Destinations are tried in set iteration order, which is not fixed. Each one gets what
        // the previous left: of 64 items, if the first takes 40, the next is offered 24.
        for (GlobalPos destination : set) {
            // Ne pas téléporter à soi-même
            if (destination.dimension().equals(originLevel.dimension()) && destination.pos().equals(originPos)) {
                continue;
            }

            ServerLevel destLevel = server.getLevel(destination.dimension());
            // A missing dimension or unloaded chunk is skipped rather than loaded.
            if (destLevel == null || !destLevel.hasChunkAt(destination.pos())) {
                continue;
            }

            // Entries whose block is no longer a chute are skipped but stay registered.
            BlockEntity be = destLevel.getBlockEntity(destination.pos());
            if (be instanceof CreativeTeleportChuteBlockEntity receiver) {
                int prevCount = currentStack.getCount();
                currentStack = receiver.receiveItemFromNetwork(currentStack);

                // Effects play only when this receiver accepted at least one item.
                if (currentStack.getCount() < prevCount) {
                    // Jouer les effets visuels et sonores de téléportation aux deux extrémités
                    spawnTeleportEffects(originLevel, originPos);
                    spawnTeleportEffects(destLevel, destination.pos());

                    // Stops at the first destination that empties the stack.
                    if (currentStack.isEmpty()) {
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        // Leftover when no destination took everything; the full count if none accepted any.
        return currentStack;
    }

    /**
     * Spawne des effets sonores et de particules de téléportation.
     */
    private static void spawnTeleportEffects(ServerLevel level, BlockPos pos) {
        // Twelve portal particles centred on the block.
        level.sendParticles(
                ParticleTypes.PORTAL,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                12, 0.25, 0.25, 0.25, 0.1
        );
        level.playSound(
                null,
                pos,
                SoundEvents.CHORUS_FRUIT_TELEPORT,
                SoundSource.BLOCKS,
                0.6f, 1.4f
        );
    }
}
