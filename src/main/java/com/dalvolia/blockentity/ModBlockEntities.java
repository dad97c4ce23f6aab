/*
 * Declares the block entity types under the "dalvolia" namespace through a NeoForge
 * DeferredRegister, each built from a (pos, state) constructor and tied to one block from
 * ModBlocks. The holders resolve only after BLOCK_ENTITIES has been registered on the mod event
 * bus and registration has run. CreativeTeleportChuteBlockEntity's short constructor relies on
 * that when it calls CREATIVE_TELEPORT_CHUTE.get().
 */
package com.dalvolia.blockentity;

import com.dalvolia.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block Entity Type Registry for Create: Teleport Chute
 */
public class ModBlockEntities {
    /**
     * The register that every holder below belongs to; it must be attached to the mod event bus
     * for any type to exist.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "dalvolia");

    /**
     * The supplier is evaluated only at registration, so ModBlocks.CREATIVE_TELEPORT_CHUTE.get()
     * is not called at class load. build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CreativeTeleportChuteBlockEntity>> CREATIVE_TELEPORT_CHUTE =
        BLOCK_ENTITIES.register("creative_teleport_chute",
            () -> BlockEntityType.Builder.of(CreativeTeleportChuteBlockEntity::new, ModBlocks.CREATIVE_TELEPORT_CHUTE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageManagerBlockEntity>> STORAGE_MANAGER =
        BLOCK_ENTITIES.register("storage_manager",
            () -> BlockEntityType.Builder.of(StorageManagerBlockEntity::new, ModBlocks.STORAGE_MANAGER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StockAccessTerminalBlockEntity>> STOCK_ACCESS_TERMINAL =
        BLOCK_ENTITIES.register("stock_access_terminal",
            () -> BlockEntityType.Builder.of(StockAccessTerminalBlockEntity::new, ModBlocks.STOCK_ACCESS_TERMINAL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StockAccessTerminalFrameBlockEntity>> STOCK_ACCESS_TERMINAL_FRAME =
        BLOCK_ENTITIES.register("stock_access_terminal_frame",
            () -> BlockEntityType.Builder.of(StockAccessTerminalFrameBlockEntity::new, ModBlocks.STOCK_ACCESS_TERMINAL_FRAME.get()).build(null));
}
