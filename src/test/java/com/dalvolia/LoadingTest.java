/*
 * Boots the mod through a TestWorld and checks, in one test, that the registries, creative tabs,
 * capability, payloads and client hooks all hold what the mod declares. It then places a chute and
 * a terminal and asks the chute's capability for its handler. Finally it posts the opening of
 * Create's request screen on the game bus and checks that the mod's own screen replaces it.
 */
package com.dalvolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.blockentity.CreativeTeleportChuteBlockEntity;
import com.dalvolia.blockentity.ModBlockEntities;
import com.dalvolia.client.CreativeTeleportChuteRenderer;
import com.dalvolia.client.StockAccessTerminalScreen;
import com.dalvolia.client.StorageManagerScreen;
import com.dalvolia.example.ExampleLoader;
import com.dalvolia.menu.ModMenus;
import com.simibubi.create.AllMenuTypes;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadingTest {

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dalvolia", path);
    }

    /**
     * Turns stacks into item id paths in their original order, so a comparison also checks the
     * order and number of entries.
     */
    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    @Test
    void bootRegistersEverythingTheModDeclares() {
        TestWorld world = new TestWorld();
        // Each of these needs both a block and a block entity type under the same id.
        for (String block : List.of("creative_teleport_chute", "storage_manager", "stock_access_terminal", "stock_access_terminal_frame")) {
            assertTrue(BuiltInRegistries.BLOCK.entries().containsKey(id(block)), block);
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.entries().containsKey(id(block)), block);
        }
        // The frame block gets no item of its own.
        assertFalse(BuiltInRegistries.ITEM.entries().containsKey(id("stock_access_terminal_frame")));
        assertSame(ModBlocks.STORAGE_MANAGER.get(), ModBlocks.STORAGE_MANAGER_ITEM.get().getBlock());
        assertSame(ModMenus.STORAGE_MANAGER_MENU.get(), BuiltInRegistries.MENU.get(id("storage_manager_menu")));

        // The tab shows all three items. subList(0, 2) holds the chute and manager expected in
        // OP_BLOCKS, and subList(2, 3) the terminal expected in FUNCTIONAL_BLOCKS.
        List<String> expected = List.of("creative_teleport_chute", "storage_manager", "stock_access_terminal");
        assertEquals(expected, ids(DalvoLia.TAB.get().getDisplayItems()));
        assertEquals("stock_access_terminal", BuiltInRegistries.ITEM.getKey(DalvoLia.TAB.get().getIconItem().getItem()).getPath());
        assertEquals(expected.subList(0, 2), ids(ExampleLoader.VANILLA_TABS.get(CreativeModeTabs.OP_BLOCKS)));
        assertEquals(expected.subList(2, 3), ids(ExampleLoader.VANILLA_TABS.get(CreativeModeTabs.FUNCTIONAL_BLOCKS)));

        BlockPos pos = new BlockPos(0, 64, 0);
        world.place(pos, ModBlocks.CREATIVE_TELEPORT_CHUTE_ITEM.get(), Direction.NORTH);
        CreativeTeleportChuteBlockEntity chute = (CreativeTeleportChuteBlockEntity) world.level.getBlockEntity(pos);
        // The capability asked on the DOWN side must return the very handler object that
        // getItemHandler(UP) gives.
        assertSame(chute.getItemHandler(Direction.UP), world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN));

        // The config payload travels to the server and the category sync to the client.
        assertTrue(PayloadRegistrar.REGISTERED.get(id("storage_manager_config")).toServer());
        assertFalse(PayloadRegistrar.REGISTERED.get(id("sync_terminal_categories")).toServer());

        // Client side: the chute renderer, the manager's screen, and the hook that swaps Create's request screen.
        BlockEntityRendererProvider<?> renderer = BlockEntityRenderers.PROVIDERS.get(ModBlockEntities.CREATIVE_TELEPORT_CHUTE.get());
        // The registered provider must build the chute renderer even from an empty context.
        assertInstanceOf(CreativeTeleportChuteRenderer.class, renderer.create(new BlockEntityRendererProvider.Context()));
        assertTrue(MenuScreens.SCREENS.containsKey(ModMenus.STORAGE_MANAGER_MENU.get()));

        // Five blocks east, clear of the chute.
        BlockPos terminal = pos.offset(5, 0, 0);
        world.place(terminal, ModBlocks.STOCK_ACCESS_TERMINAL_ITEM.get(), Direction.NORTH);
        // The terminal's block entity is cast to Create's StockTickerBlockEntity, so it must be
        // one for Create's request menu to be built on it.
        StockKeeperRequestMenu menu = new StockKeeperRequestMenu(AllMenuTypes.STOCK_KEEPER_REQUEST, 1, world.player.getInventory(),
                (com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity) world.level.getBlockEntity(terminal));
        // The opening event goes on NeoForge.EVENT_BUS, not the mod bus. A listener there must
        // replace Create's screen with StockAccessTerminalScreen.
        ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(null,
                new StockKeeperRequestScreen(menu, world.player.getInventory(), Component.literal("Stock"))));
        assertInstanceOf(StockAccessTerminalScreen.class, event.getNewScreen());
        // The screen constructor registered for the manager's menu must build a
        // StorageManagerScreen.
        assertInstanceOf(StorageManagerScreen.class, ((MenuScreens.ScreenConstructor) MenuScreens.SCREENS.get(ModMenus.STORAGE_MANAGER_MENU.get()))
                .create(new com.dalvolia.menu.StorageManagerMenu(1, world.player.getInventory(),
                        new com.dalvolia.blockentity.StorageManagerBlockEntity(pos, ModBlocks.STORAGE_MANAGER.get().defaultBlockState())),
                        world.player.getInventory(), Component.literal("m")));
    }
}
