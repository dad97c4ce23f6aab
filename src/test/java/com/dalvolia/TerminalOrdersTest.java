/*
 * Tests the terminal's ordering side. Each test first builds stores with store(): a vault with a
 * storage manager on a network, with a category, a daily percentage and a whitelist. It then calls
 * terminal() to build the vault cube, the terminal on net and a separate local packager, and
 * right-clicks the terminal to open it. Orders go through order(), and the results are read back
 * through count() for vault stock, taken() for the day's recorded retrieval and boxes() for what
 * reached the local packager. JUnit builds a new instance per test, so each test gets its own
 * TestWorld, network id and terminal.
 */
package com.dalvolia;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.blockentity.StockAccessTerminalBlockEntity;
import com.dalvolia.blockentity.StorageManagerBlockEntity;
import com.dalvolia.client.StockAccessTerminalScreen;
import com.dalvolia.network.SyncTerminalCategoriesPacket;
import com.dalvolia.storage.StorageManagerSavedData;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

class TerminalOrdersTest {
    private final TestWorld w = new TestWorld();
    /**
     * The network the terminal is tuned to. Stores and packagers on any other random id stand for
     * a foreign network.
     */
    private final UUID net = UUID.randomUUID();
    private final BlockPos at = new BlockPos(0, 64, 0);
    private StockAccessTerminalBlockEntity terminal;
    private PackagerBlockEntity local;

    /** The 3x3x3 of vaults, the terminal in front (facing south, the body toward north) on net, and a packager beside it. */
    private void terminal() {
        // Fills x -1..1, y 63..65, z -2..0 except (0,64,0), where the terminal goes, giving the 26
        // vaults of a cube lying north of the terminal.
        for (int x = -1; x <= 1; x++)
            for (int y = 63; y <= 65; y++)
                for (int z = -2; z <= 0; z++)
                    if (x != 0 || y != 64 || z != 0) w.vault(new BlockPos(x, y, z));
        w.place(at, ModBlocks.STOCK_ACCESS_TERMINAL_ITEM.get(), Direction.NORTH);
        terminal = (StockAccessTerminalBlockEntity) w.level.getBlockEntity(at);
        // Ties the terminal to net explicitly, so the stores built with net are the ones it draws
        // on.
        terminal.setNetworkUUID(net);
        // Sits two blocks east on its own random frequency, so it never serves net's orders
        // itself; the tests read delivered boxes from it.
        local = packager(new BlockPos(2, 64, 0), UUID.randomUUID());
    }

    private PackagerBlockEntity packager(BlockPos pos, UUID freq) {
        w.level.setBlock(pos, AllBlocks.PACKAGER.get().defaultBlockState(), 3);
        PackagerBlockEntity p = (PackagerBlockEntity) w.level.getBlockEntity(pos);
        // Writing freqId directly puts the packager on that network without a tuned item.
        p.link.freqId = freq;
        return p;
    }

    /** A vault at (x, 64, 10) holding the items, with a manager beside it. */
    private ItemVaultBlockEntity store(int x, UUID freq, String category, int ratio, List<String> whitelist, ItemStack... items) {
        BlockPos pos = new BlockPos(x, 64, 10);
        ItemVaultBlockEntity vault = w.vault(pos);
        // Items fill slots 0, 1, 2… in the order given.
        for (int i = 0; i < items.length; i++) vault.getInventoryOfBlock().setStackInSlot(i, items[i]);
        // The manager goes at x+1, right beside the vault. The tests space stores at least five
        // blocks apart so no two vaults or managers touch.
        w.place(pos.offset(1, 0, 0), ModBlocks.STORAGE_MANAGER_ITEM.get(), Direction.NORTH);
        StorageManagerBlockEntity manager = (StorageManagerBlockEntity) w.level.getBlockEntity(pos.offset(1, 0, 0));
        manager.setNetworkUUID(freq);
        // The ratio is the percent of stock allowed per day: 50 on a 20-item vault gives the
        // 10-item limit seen below.
        manager.updateSettings("n", ratio, category, whitelist);
        return vault;
    }

    private static ItemStack st(Item item, int count) {
        return new ItemStack(item, count);
    }

    /**
     * Orders count copies of one item to the address "Base". It returns whether the request went
     * through, and false means nothing was taken or counted.
     */
    private boolean order(Item item, int count) {
        return terminal.broadcastPackageRequest(LogisticallyLinkedBehaviour.RequestType.PLAYER,
                PackageOrderWithCrafts.simple(List.of(new BigItemStack(st(item, 1), count))), null, "Base");
    }

    private static int count(ItemVaultBlockEntity vault) {
        int n = 0;
        // Sums only slots 0..19, which is enough since no test fills more than ten slots.
        for (int i = 0; i < 20; i++) n += vault.getInventoryOfBlock().getStackInSlot(i).getCount();
        return n;
    }

    private int taken(String category) {
        // The day index is dayTime / 24000, so a day time of 50000 reads day 2.
        return StorageManagerSavedData.get(w.level).getRetrieved(w.player.getUUID(), category, w.level.getDayTime() / 24000L);
    }

    /** The boxes in the local packager: the held one, then the queued ones. */
    private List<ItemStack> boxes() {
        List<ItemStack> boxes = new ArrayList<>();
        if (!local.heldBox.isEmpty()) boxes.add(local.heldBox);
        local.queuedExitingPackages.forEach(b -> boxes.add(b.stack));
        return boxes;
    }

    /**
     * Used for the newest chat or action bar line, since earlier lines stay in the lists.
     */
    private static String last(List<Component> lines) {
        return lines.get(lines.size() - 1).getString();
    }

    /** Renders with the mouse over tab i: the tooltips shown, then the tab icons drawn. */
    private static GuiGraphics hover(StockAccessTerminalScreen s, int i) {
        GuiGraphics g = new GuiGraphics();
        // The x lands 20 px left of a 226-wide centred panel, and the y starts 37 px below the top
        // of a 200-high panel, 24 px per tab. Tab 0 is the all-categories tab.
        s.render(g, (s.width - 226) / 2 - 20, (s.height - 200) / 2 + 37 + 24 * i, 0);
        return g;
    }

    private static String tip(StockAccessTerminalScreen s, int i) {
        // Gives an empty string when no tab sits at index i.
        return String.join("", hover(s, i).tooltips);
    }

    /** One tick of the screen, then the items it lists. */
    @SuppressWarnings("unchecked")
    private static Set<Item> listed(StockAccessTerminalScreen s) throws Exception {
        // The tick lets the screen rebuild its list from the current filter. assertSame checks
        // that the tick did not close or replace the screen.
        s.tick();
        assertSame(s, Minecraft.getInstance().screen);
        // displayedItems is private in StockKeeperRequestScreen, so it is read by reflection.
        Field f = StockKeeperRequestScreen.class.getDeclaredField("displayedItems");
        f.setAccessible(true);
        return ((List<List<BigItemStack>>) f.get(s)).stream().flatMap(List::stream).map(b -> b.stack.getItem()).collect(Collectors.toSet());
    }

    @Test
    void rightClickOpensTheTerminalScreenWithATabPerCategory() throws Exception {
        // The two iron stacks count as one type, so the ores tab reports 2 item types, not 3
        // stacks.
        store(10, net, "ores", 30, List.of(), st(Items.IRON_INGOT, 64), st(Items.GOLD_INGOT, 5), st(Items.IRON_INGOT, 3));
        store(15, net, "food", 30, List.of(), st(Items.APPLE, 9));
        UUID other = UUID.randomUUID();
        store(20, other, "rocks", 30, List.of(), st(Items.COBBLESTONE, 9));
        for (int x : new int[] {10, 15}) packager(new BlockPos(x, 65, 10), net);
        // The rocks store and this packager sit on another network, so cobblestone must show up
        // nowhere in the terminal.
        packager(new BlockPos(20, 65, 10), other);
        terminal();
        w.use(w.player, at, ItemStack.EMPTY, Direction.NORTH);

        StockAccessTerminalScreen s = assertInstanceOf(StockAccessTerminalScreen.class, Minecraft.getInstance().screen);
        assertSame(terminal, s.getMenu().contentHolder);
        assertTrue(tip(s, 0).contains("Toutes les Catégories"));
        // Tabs 1 and 2 come in no fixed order, so the ores tab is found by its tooltip, and food
        // is the other one, 3 - ores.
        int ores = tip(s, 1).contains("ores") ? 1 : 2;
        assertTrue(tip(s, ores).contains("§eores\n§7(2 types d'objets)"), tip(s, ores));
        assertTrue(tip(s, 3 - ores).contains("§efood\n§7(1 types d'objets)"), tip(s, 3 - ores));
        assertEquals("", tip(s, 3));
        List<Item> icons = hover(s, 0).items.stream().map(ItemStack::getItem).toList();
        // Hovering draws one icon per category tab, the first item of that category, in tab order.
        assertEquals(ores == 1 ? List.of(Items.IRON_INGOT, Items.APPLE) : List.of(Items.APPLE, Items.IRON_INGOT), icons);
        assertEquals(Set.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.APPLE), listed(s));

        int tx = (s.width - 226) / 2 - 20, ty = (s.height - 200) / 2 + 37;
        // Clicking the ores tab filters the list to ores and draws the "[ores]" label.
        assertTrue(s.mouseClicked(tx, ty + 24 * ores, 0));
        assertEquals(Set.of(Items.IRON_INGOT, Items.GOLD_INGOT), listed(s));
        assertTrue(hover(s, 0).strings.contains("[ores]"));

        // The cycle button: from ALL through both categories and back to ALL.
        s.mouseClicked(tx, ty, 0);
        List<Set<Item>> cycle = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The cycle button sits at (25, 20) in the panel. Three clicks give the tab 1
            // category, then the tab 2 category, then ALL, so cycle.get(ores - 1) is the ores
            // view.
            assertTrue(s.mouseClicked((s.width - 226) / 2 + 25, (s.height - 200) / 2 + 20, 0));
            cycle.add(listed(s));
        }
        assertEquals(Set.of(Items.APPLE), cycle.get(2 - ores));
        assertEquals(Set.of(Items.IRON_INGOT, Items.GOLD_INGOT), cycle.get(ores - 1));
        assertEquals(Set.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.APPLE), cycle.get(2));
        // With ALL selected, no bracketed category label is drawn.
        assertFalse(hover(s, 0).strings.stream().anyMatch(t -> t.startsWith("[")));

        // Categories sent while the screen is open replace its tabs.
        w.player.connection.send(new SyncTerminalCategoriesPacket(Map.of("tools", List.of(st(Items.DIAMOND, 1)))));
        assertTrue(tip(s, 1).contains("§etools\n§7(1 types d'objets)"));
        assertEquals("", tip(s, 2));
        assertEquals(List.of(Items.DIAMOND), hover(s, 0).items.stream().map(ItemStack::getItem).toList());
    }

    @Test
    void shiftClickShowsTheQuotaStatus() {
        terminal();
        w.player.setShiftKeyDown(true);
        w.use(w.player, at, ItemStack.EMPTY, Direction.NORTH);
        // Without any manager it only sends this line and opens no menu.
        assertEquals("§7Aucun coffre géré détecté.", last(w.player.chat));
        assertNull(w.player.containerMenu);

        // "Steve" matches the player, so ores is unlimited. "alex" does not, so Food keeps its
        // 25%.
        store(10, net, "ores", 30, List.of("Steve"), st(Items.IRON_INGOT, 64));
        store(15, net, "Food", 25, List.of("alex"), st(Items.APPLE, 9));
        w.level.setDayTime(50000);
        StorageManagerSavedData data = StorageManagerSavedData.get(w.level);
        // The day is 50000 / 24000 = 2. The day-2 record of 7 under "food" shows for the category
        // named "Food", while the day-1 record of 40 is ignored.
        data.recordRetrieval(w.player.getUUID(), "food", 2, 7);
        data.recordRetrieval(w.player.getUUID(), "food", 1, 40);
        w.player.chat.clear();
        w.use(w.player, at, ItemStack.EMPTY, Direction.NORTH);
        assertEquals("§6=== Statut des Quotas Journaliers (Jour 2) ===", w.player.chat.get(0).getString());
        // Compared as a set because the order of the two category lines is not fixed.
        assertEquals(Set.of("§a- [ores] : §e100% §a(Illimité - Liste Blanche)", "§e- [Food] : §625%/jour §7(Déjà récupéré aujourd'hui: §f7§7)"),
                w.player.chat.stream().skip(1).map(Component::getString).collect(Collectors.toSet()));
        assertEquals(3, w.player.chat.size());
    }

    @Test
    void ordersAreHeldToTheDailyQuotaAndPackedFromTheVaults() {
        ItemVaultBlockEntity ores = store(10, net, "ores", 50, List.of(), st(Items.IRON_INGOT, 20));
        store(25, net, "ores", 50, List.of(), st(Items.REDSTONE, 20));
        // The whitelist entry "steve" still exempts the player named "Steve".
        ItemVaultBlockEntity gems = store(15, net, "gems", 1, List.of("steve"));
        for (int i = 0; i < 10; i++) gems.getInventoryOfBlock().setStackInSlot(i, st(Items.DIAMOND, 64));
        // A packager on the network that holds none of what is ordered: the order still comes from the vaults.
        w.vault(new BlockPos(20, 64, 10)).getInventoryOfBlock().setStackInSlot(0, st(Items.COBBLESTONE, 9));
        packager(new BlockPos(20, 65, 10), net);
        terminal();
        w.use(w.player, at, ItemStack.EMPTY, Direction.NORTH);

        // Limit: ceil(20 x 50%) = 10. Two items of one category in one order count together.
        assertFalse(terminal.broadcastPackageRequest(LogisticallyLinkedBehaviour.RequestType.PLAYER, PackageOrderWithCrafts.simple(
                List.of(new BigItemStack(st(Items.IRON_INGOT, 1), 6), new BigItemStack(st(Items.REDSTONE, 1), 6))), null, "Base"));
        assertEquals(0, taken("ores"));
        // 4 is allowed: the iron vault drops 20 → 16 and 4 is recorded.
        assertTrue(order(Items.IRON_INGOT, 4));
        assertEquals(16, count(ores));
        assertEquals(4, taken("ores"));
        assertTrue(last(w.player.actionBar).contains("4x") && last(w.player.actionBar).contains("[ores] (4/10 aujourd'hui)"), last(w.player.actionBar));
        ItemStack box = boxes().get(0);
        assertEquals("Base", PackageItem.getAddress(box));
        assertEquals(List.of("4 minecraft:iron_ingot"), PackageItem.getContents(box).stream().map(ItemStack::toString).toList());

        int chat = w.player.chat.size();
        // 4 taken leaves 6, so 7 is refused with a chat explanation and a DENY sound. Stock,
        // record and boxes stay unchanged.
        assertFalse(order(Items.IRON_INGOT, 7));
        assertEquals(List.of("§c[Stockage] Quota journalier dépassé pour la catégorie [ores] !", "§cLimite autorisée: §e50% §c(10 max/jour).",
                "§cDéjà récupéré aujourd'hui: §e4§c, Restant: §e6§c, Demandé: §e7"),
                w.player.chat.subList(chat, w.player.chat.size()).stream().map(Component::getString).toList());
        assertTrue(w.level.sounds.contains(AllSoundEvents.DENY.getMainEvent()));
        assertEquals(16, count(ores));
        assertEquals(4, taken("ores"));
        assertEquals(1, boxes().size());

        // 4 + 6 reaches the limit of 10 exactly and is still accepted.
        assertTrue(order(Items.IRON_INGOT, 6));
        assertEquals(10, taken("ores"));
        assertEquals(10, count(ores));

        // A whitelisted player has no quota; ten stacks make two packages of nine and one.
        assertTrue(order(Items.DIAMOND, 640));
        assertEquals(0, count(gems));
        assertEquals(0, taken("gems"));
        assertTrue(last(w.player.actionBar).contains("(100% Liste Blanche)"));
        List<ItemStack> all = boxes();
        assertEquals(4, all.size());
        assertEquals(List.of(9, 1), all.subList(2, 4).stream().map(b -> PackageItem.getContents(b).size()).toList());
        assertEquals("Base", PackageItem.getAddress(all.get(3)));

        // Only the network's managers give items, each from its own dimension's vault.
        ItemVaultBlockEntity apples = store(35, UUID.randomUUID(), "food", 100, List.of(), st(Items.APPLE, 9));
        assertFalse(order(Items.APPLE, 3));
        assertEquals(9, count(apples));
        // On net in the nether, a manager at 50% over 10 gold gives a limit of 5, so 6 is refused.
        // The 5 come from the nether vault (10 → 5), while the managerless overworld vault at the
        // same coordinates keeps its 64.
        ServerLevel nether = new ServerLevel(w.server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether")),
                new DimensionDataStorage(new HashMap<>()));
        BlockPos v = new BlockPos(30, 64, 10);
        nether.setBlock(v, AllBlocks.ITEM_VAULT.get().defaultBlockState(), 3);
        ItemVaultBlockEntity there = (ItemVaultBlockEntity) nether.getBlockEntity(v);
        there.getInventoryOfBlock().setStackInSlot(0, st(Items.GOLD_INGOT, 10));
        nether.setBlock(v.offset(1, 0, 0), ModBlocks.STORAGE_MANAGER.get().defaultBlockState(), 3);
        StorageManagerBlockEntity manager = (StorageManagerBlockEntity) nether.getBlockEntity(v.offset(1, 0, 0));
        manager.setNetworkUUID(net);
        manager.updateSettings("n", 50, "metals", List.of());
        ItemVaultBlockEntity here = w.vault(v);
        here.getInventoryOfBlock().setStackInSlot(0, st(Items.GOLD_INGOT, 64));
        assertFalse(order(Items.GOLD_INGOT, 6));
        assertTrue(order(Items.GOLD_INGOT, 5));
        assertEquals(5, count(there));
        assertEquals(64, count(here));
    }

    @Test
    void remotePackagersSendTheirBoxesToTheLocalPackager() {
        ItemVaultBlockEntity ores = store(10, net, "ores", 100, List.of(), st(Items.IRON_INGOT, 20));
        PackagerBlockEntity remote = packager(new BlockPos(10, 65, 10), net);
        terminal();
        w.use(w.player, at, ItemStack.EMPTY, Direction.NORTH);

        // A busy packager refuses the order, and nothing is counted.
        remote.heldBox = st(Items.APPLE, 1);
        assertFalse(order(Items.IRON_INGOT, 5));
        assertEquals(0, taken("ores"));
        remote.heldBox = ItemStack.EMPTY;
        // Once it is free, the remote packager packs the five ingots and passes the box on, so the
        // box ends in the local packager addressed to "Base".
        assertTrue(order(Items.IRON_INGOT, 5));
        assertEquals(15, count(ores));
        assertEquals(5, taken("ores"));
        assertTrue(remote.heldBox.isEmpty());
        assertEquals(1, boxes().size());
        assertEquals(List.of("5 minecraft:iron_ingot"), PackageItem.getContents(boxes().get(0)).stream().map(ItemStack::toString).toList());
        assertEquals("Base", PackageItem.getAddress(boxes().get(0)));
    }
}
