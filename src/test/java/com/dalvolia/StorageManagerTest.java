/*
 * Drives the storage manager through a TestWorld. It covers linking to a neighbouring Item Vault,
 * tuning by Stock Link and packager, editing settings with clicks and key presses, config packets
 * from players with and without rights, and saved data across a reload. Each test gets a fresh
 * world from its fields, but ACTIVE_MANAGERS is static, so one test clears it by hand.
 */
package com.dalvolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.blockentity.StorageManagerBlockEntity;
import com.dalvolia.client.StorageManagerScreen;
import com.dalvolia.example.ExampleLoader;
import com.dalvolia.menu.StorageManagerMenu;
import com.dalvolia.network.StorageManagerConfigPacket;
import com.dalvolia.storage.StorageManagerSavedData;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class StorageManagerTest {
    /**
     * Every whitelist name the tests use, in both cases, because the screen shows entries as typed
     * while the block entity stores them lower case. rows() keeps only the drawn strings found
     * here.
     */
    private static final Set<String> NAMES = Set.of("ann", "ben", "cid", "dan", "Alex", "Bob", "alex", "bob");
    private final TestWorld world = new TestWorld();
    private final BlockPos origin = new BlockPos(0, 64, 0);

    /** A vault {@code w} wide and {@code len} long along X, its controller at origin. */
    private void vault(int w, int len) {
        // x runs along the length and y, z across the width, with every block naming origin as its
        // controller. For example, vault(2, 3) covers x 0..2, y 64..65 and z 0..1, which is 12
        // blocks; vault(2, 4) later adds the x = 3 layer for 16.
        for (int x = 0; x < len; x++)
            for (int y = 0; y < w; y++)
                for (int z = 0; z < w; z++) world.vault(origin.offset(x, y, z)).setController(origin);
        ((ItemVaultBlockEntity) world.level.getBlockEntity(origin)).setSize(w, len, Direction.Axis.X);
    }

    private StorageManagerBlockEntity place(BlockPos pos) {
        world.place(pos, ModBlocks.STORAGE_MANAGER_ITEM.get(), Direction.NORTH);
        return (StorageManagerBlockEntity) world.level.getBlockEntity(pos);
    }

    private Set<Long> known(StorageManagerSavedData data) {
        // Saves into an empty tag with a null registry provider and reads back the KnownManagers
        // list, unpacking each LongTag to its packed position.
        return data.save(new CompoundTag(), null).getList("KnownManagers", 4).stream()
                .map(t -> ((LongTag) t).getAsLong()).collect(Collectors.toSet());
    }

    private StorageManagerScreen screen() { return (StorageManagerScreen) Minecraft.getInstance().screen; }

    /** A click at (dx, dy) in the window, centred at 120,28 (186x184 on 427x240). */
    private void click(int dx, int dy) { screen().mouseClicked(121 + dx, 29 + dy, 0); }

    private void type(int erase, String text) {
        // Presses key 259 erase times before typing. For example, type(2, "45") over a ratio box
        // holding 30 leaves 45, which the confirm then saves.
        for (int i = 0; i < erase; i++) screen().keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    private List<String> drawn() {
        GuiGraphics g = new GuiGraphics();
        // Renders once with the mouse at 0, 0. The strings GuiGraphics collects are what the
        // current tab drew, in draw order.
        screen().render(g, 0, 0, 0);
        return g.strings;
    }

    private List<String> rows() { return drawn().stream().filter(NAMES::contains).toList(); }

    private void send(BlockPos pos, String name, int ratio, String category, List<String> whitelist) {
        // Sent as the client's current player, which ExampleLoader.connect can switch, so a
        // refusal is reported to that player.
        PacketDistributor.sendToServer(new StorageManagerConfigPacket(pos, name, ratio, category, whitelist));
    }

    private static String last(List<Component> chat) { return chat.get(chat.size() - 1).getString(); }

    @Test
    void placedBesideAVaultLinksItTakesStockLinksFollowsGrowthAndUnregisters() {
        vault(2, 3);
        // The manager at (2, 65, 2) touches the vault block at (2, 65, 1), so it links the
        // controller at origin and all 12 blocks.
        BlockPos pos = new BlockPos(2, 65, 2);
        StorageManagerBlockEntity be = place(pos);
        assertEquals(origin, be.getLinkedVaultPos());
        assertEquals(12, be.getLinkedVaultBlocks().size());
        assertTrue(be.getLinkedVaultBlocks().contains(new BlockPos(2, 65, 1)));
        assertSame(be, StorageManagerSavedData.ACTIVE_MANAGERS.get(pos));
        assertEquals(Set.of(pos.asLong()), known(StorageManagerSavedData.get(world.level)));

        // An untuned Stock Link is tuned to the manager's network; a tuned one moves the manager to its network.
        ItemStack link = new ItemStack(new LogisticallyLinkedBlockItem(new Block(BlockBehaviour.Properties.of()), new Item.Properties()));
        UUID own = be.getNetworkUUID();
        // An untuned link used on the manager gets tuned to the manager's network UUID.
        world.use(world.player, pos, link, Direction.NORTH);
        assertEquals(own, LogisticallyLinkedBlockItem.networkFromStack(link));
        UUID tuned = UUID.randomUUID();
        LogisticallyLinkedBlockItem.assignFrequency(link, world.player, tuned);
        // Once the link carries a frequency, using it moves the manager onto that network instead,
        // with one sound per use.
        world.use(world.player, pos, link, Direction.NORTH);
        assertEquals(tuned, be.getNetworkUUID());
        assertEquals("create.logistically_linked.connected", last(world.player.actionBar));
        assertEquals(2, world.level.sounds.size());

        // A packager within 7x5x7 of two managers: the untuned one adopts its frequency, the tuned one keeps its own.
        StorageManagerBlockEntity other = place(new BlockPos(8, 67, 5));
        world.level.setBlock(new BlockPos(5, 65, 2), AllBlocks.PACKAGER.get().defaultBlockState(), 3);
        UUID packager = ((PackagerBlockEntity) world.level.getBlockEntity(new BlockPos(5, 65, 2))).link.freqId;
        assertFalse(packager.equals(other.getNetworkUUID()));
        vault(2, 4);
        // Ten ticks let both managers pick up the packager and the vault grown to 2 x 2 x 4 = 16
        // blocks.
        world.tick(10);
        assertEquals(packager, other.getNetworkUUID());
        assertEquals(tuned, be.getNetworkUUID());
        assertEquals(16, be.getLinkedVaultBlocks().size());

        // Replacing the block with air takes it out of the active map and the saved positions at
        // once, with no tick needed.
        world.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        assertFalse(StorageManagerSavedData.ACTIVE_MANAGERS.containsKey(pos));
        assertFalse(known(StorageManagerSavedData.get(world.level)).contains(pos.asLong()));
    }

    @Test
    void creativePlayerEditsTheSettingsThroughTheScreen() {
        vault(2, 3);
        BlockPos pos = new BlockPos(2, 65, 2);
        StorageManagerBlockEntity be = place(pos);
        world.use(world.player, pos, ItemStack.EMPTY, Direction.NORTH);
        assertInstanceOf(StorageManagerMenu.class, world.player.containerMenu);
        List<String> tab1 = drawn();
        // The frequency shows the first eight characters of the network UUID, between the
        // formatting codes §a and §r.
        assertTrue(tab1.contains("Fréquence : §a" + be.getNetworkUUID().toString().substring(0, 8) + "§r"), tab1::toString);
        // The first tab shows the default name, ratio 30 and the linked vault as 2x2x3 with its 12
        // blocks.
        assertTrue(tab1.containsAll(List.of("default", "30", "Structure : Item Vault 2x2x3 (12 blocs)")), tab1::toString);

        click(26, 55);
        type(7, "Main");
        click(26, 91);
        type(2, "45");
        // Switches to the second tab, which shows the category and whitelist instead of the name.
        click(30, 6);
        List<String> tab2 = drawn();
        assertTrue(tab2.contains("Mines") && !tab2.contains("Main"), tab2::toString);
        click(165, 45); // the x area clears the category
        assertFalse(drawn().contains("Mines"));
        click(26, 41);
        type(0, "Ores");
        click(26, 89);
        // The padding is trimmed when + adds the entry, so the row reads Alex.
        type(0, " Alex ");
        click(156, 86); // +
        click(26, 89);
        type(0, "Bob");
        screen().keyPressed(257, 0, 0); // Enter
        assertEquals(List.of("Alex", "Bob"), rows());

        // Confirm sends the settings and closes both the screen and the menu. The server answers
        // with a chat line and one confirm sound, and stores the names lower case.
        click(161, 159); // confirm
        assertEquals("Main", be.getNetworkName());
        assertEquals(45, be.getDailyRatio());
        assertEquals("Ores", be.getVaultCategory());
        assertEquals(List.of("alex", "bob"), List.copyOf(be.getWhitelist()));
        assertEquals("§a[Interface Stockage] Configuration enregistrée pour [Ores] !", last(world.player.chat));
        assertEquals(List.of(AllSoundEvents.CONFIRM.getMainEvent()), world.level.sounds);
        assertNull(Minecraft.getInstance().screen);
        assertNull(world.player.containerMenu);
    }

    @Test
    void survivalNonOperatorIsRefusedOnBothSides() {
        StorageManagerBlockEntity be = place(origin);
        // From here the client plays as Bob. The refusal below shows he has neither creative mode
        // nor operator rights.
        ServerPlayer bob = ExampleLoader.connect(world.server, "Bob");
        world.use(bob, origin, ItemStack.EMPTY, Direction.NORTH);
        assertEquals("§c[Interface Stockage] Ce bloc est Creative-Only ! Seul un joueur en mode Créatif peut le configurer.", last(bob.chat));
        assertNull(bob.containerMenu);
        assertNull(Minecraft.getInstance().screen);

        // The server checks the sender as well: the packet leaves all four settings at their
        // starting values and plays no sound.
        send(origin, "x", 5, "y", List.of("bob"));
        assertEquals("§c[Interface Stockage] Seul un joueur en mode Créatif peut modifier ces paramètres !", last(bob.chat));
        assertEquals(List.of("default", 30, "Mines", Set.of()), List.of(be.getNetworkName(), be.getDailyRatio(), be.getVaultCategory(), be.getWhitelist()));
        assertTrue(world.level.sounds.isEmpty());

        // An operator in survival may.
        bob.setPermissionLevel(2);
        // Permission level 2 is enough, even in survival, for both the screen and the packet.
        world.use(bob, origin, ItemStack.EMPTY, Direction.NORTH);
        assertInstanceOf(StorageManagerScreen.class, Minecraft.getInstance().screen);
        send(origin, "x", 5, "y", List.of("bob"));
        assertEquals("x", be.getNetworkName());
    }

    @Test
    void settingsFallBackToDefaultsClampTheRatioAndNormaliseTheWhitelist() {
        StorageManagerBlockEntity be = place(origin);
        // A blank name falls back to default and a blank category to Stock, while ratio 0 is
        // raised to 1. The whitelist is trimmed, lower-cased, stripped of blanks and deduplicated,
        // so " Alex ", " ", "ALEX", "Bob" become alex, bob.
        send(origin, "  ", 0, "", List.of(" Alex ", " ", "ALEX", "Bob"));
        assertEquals(List.of("default", 1, "Stock", List.of("alex", "bob")),
                List.of(be.getNetworkName(), be.getDailyRatio(), be.getVaultCategory(), List.copyOf(be.getWhitelist())));
        // 150 is cut to 100, padding is trimmed, and an empty list gives an empty set.
        send(origin, " Net ", 150, " Ores ", List.of());
        assertEquals(List.of("Net", 100, "Ores", Set.of()), List.of(be.getNetworkName(), be.getDailyRatio(), be.getVaultCategory(), be.getWhitelist()));

        // The screen: a ratio that is not a number gives 30; blank and same-name-other-case entries are not added.
        send(origin, "Net", 7, "Ores", List.of("Alex"));
        world.use(world.player, origin, ItemStack.EMPTY, Direction.NORTH);
        click(26, 91);
        // One erase clears the 7, and abc is not a number, so the confirm below saves 30.
        type(1, "abc");
        click(30, 6);
        click(26, 89);
        type(0, "  ");
        click(156, 86);
        assertTrue(drawn().contains("  ")); // not taken, so not cleared
        click(26, 89);
        // Two erases clear the refused blank entry. ALEX matches the stored alex when case is
        // ignored, so Enter refuses it.
        type(2, "ALEX");
        screen().keyPressed(257, 0, 0);
        type(4, "Bob"); // the refused name stayed in the box
        screen().keyPressed(257, 0, 0);
        // alex comes from the saved list in lower case, and Bob from this screen as typed.
        assertEquals(List.of("alex", "Bob"), rows());
        click(161, 159);
        assertEquals(30, be.getDailyRatio());
        assertEquals(List.of("alex", "bob"), List.copyOf(be.getWhitelist()));
    }

    @Test
    void removingAndScrollingTheWhitelistKeepsTheVisibleRowsRight() {
        StorageManagerBlockEntity be = place(origin);
        send(origin, "n", 30, "c", List.of("ann", "ben", "cid", "dan"));
        world.use(world.player, origin, ItemStack.EMPTY, Direction.NORTH);
        click(30, 6);
        assertEquals(List.of("ann", "ben"), rows());
        click(156, 136); // down button
        assertEquals(List.of("ben", "cid"), rows());
        screen().mouseScrolled(0, 0, 0, -1);
        // Two scrolls move the view only one more row, because with 4 names and 2 visible rows it
        // stops at cid, dan.
        screen().mouseScrolled(0, 0, 0, -1);
        assertEquals(List.of("cid", "dan"), rows());
        // After dan is removed, three names remain, so the view steps back one row to ben, cid.
        click(134, 136); // remove the second row: dan
        assertEquals(List.of("ben", "cid"), rows());
        screen().mouseScrolled(0, 0, 0, 1);
        assertEquals(List.of("ann", "ben"), rows());
        click(156, 136);
        // After ben is removed, only ann and cid remain and both fit, so the view returns to the
        // top and scrolling down reports false.
        click(134, 112); // remove the first row: ben
        assertEquals(List.of("ann", "cid"), rows());
        assertFalse(screen().mouseScrolled(0, 0, 0, -1));
        click(161, 159);
        assertEquals(List.of("ann", "cid"), List.copyOf(be.getWhitelist()));
    }

    @Test
    void savedDataKeepsPositionsAndTakingsAndBringsLoadedManagersBack() {
        StorageManagerBlockEntity be = place(origin);
        // x = 200 lies in chunk 12 (200 >> 4), which is unloaded below.
        BlockPos far = new BlockPos(200, 64, 0);
        place(far);
        UUID id = world.player.getUUID();
        StorageManagerSavedData.get(world.level).recordRetrieval(id, "Ores", 2, 5);
        world.level.getDataStorage().save();

        // A new MinecraftServer built on the written files gives the reloaded data.
        StorageManagerSavedData loaded = StorageManagerSavedData.get(new MinecraftServer(world.level.getDataStorage().files).overworld());
        // The lookup trims the category and ignores case, so " ores" finds the 5 recorded under
        // Ores. A different third argument, 3, finds nothing.
        assertEquals(5, loaded.getRetrieved(id, " ores", 2));
        assertEquals(0, loaded.getRetrieved(id, "ores", 3));
        assertEquals(Set.of(origin.asLong(), far.asLong()), known(loaded));

        world.level.unloadChunk(12, 0);
        StorageManagerSavedData.ACTIVE_MANAGERS.clear();
        // With the map emptied, getAllManagers finds managers again from the saved positions, but
        // only where the chunk is loaded, so far is left out.
        assertEquals(List.of(be), List.copyOf(StorageManagerSavedData.getAllManagers(world.level)));
    }
}
