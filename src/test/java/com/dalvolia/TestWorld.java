/*
 * Builds the shared test world for the terminal tests: a fresh server and overworld with one
 * connected player named "Steve". use() and place() simulate a right-click from a fixed spot south
 * of the target, vault() drops in single vaults, and tick() advances the server. The constructor
 * resets static state, since tests would otherwise see managers and categories left behind by
 * earlier ones.
 */
package com.dalvolia;

import com.dalvolia.client.StockAccessTerminalScreen;
import com.dalvolia.example.ExampleLoader;
import com.dalvolia.storage.StorageManagerSavedData;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The mod booted through the example, a fresh server with its overworld, and a creative player as the client. */
public class TestWorld {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player;

    public TestWorld() {
        // Boots the mod before the player connects and before any of its blocks are used.
        ExampleLoader.boot();
        // Both of these are static, so they are cleared for every new world.
        StorageManagerSavedData.ACTIVE_MANAGERS.clear();
        StockAccessTerminalScreen.LATEST_CATEGORIES_DATA = new LinkedHashMap<>();
        player = ExampleLoader.connect(server, "Steve");
        player.setCreative(true);
    }

    /** The player, looking toward {@code looking}, right-clicks the block at pos with the stack in hand. */
    public InteractionResult use(ServerPlayer who, BlockPos pos, ItemStack stack, Direction looking) {
        who.setYRot(looking.toYRot());
        // Stands the player two blocks south of the target, at its height, so that looking north
        // faces it.
        who.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        who.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Hits the block centre on its top face with the main hand, and returns the interaction
        // result.
        return who.gameMode.useItemOn(who, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    public InteractionResult place(BlockPos pos, ItemLike item, Direction looking) {
        return use(player, pos, new ItemStack(item), looking);
    }

    /** A lone item vault block, lying along X. */
    public ItemVaultBlockEntity vault(BlockPos pos) {
        // Flag 3 notifies neighbours, which is how a vault placed next to a terminal reaches it.
        level.setBlock(pos, AllBlocks.ITEM_VAULT.get().defaultBlockState(), 3);
        return (ItemVaultBlockEntity) level.getBlockEntity(pos);
    }

    public void tick(int ticks) {
        // Each step is a full server tick, so tick(20) covers one run of the terminals' 20-tick
        // check.
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
