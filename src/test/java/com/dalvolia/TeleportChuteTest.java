/*
 * Checks the creative teleport chute. An item put into one chute moves on the next tick to another
 * chute on the same two-slot frequency, then goes into a vault, onto the ground, or stays where it
 * is when blocked. It also checks network counts through frequency changes, breaking and
 * unloading, the handler's insert and extract arithmetic, where the link slots sit and what
 * goggles show. Chutes join a network on a tick, so most tests tick once after placing.
 */
package com.dalvolia;

import static com.dalvolia.network.TeleportChuteNetworkHandler.getConnectedChuteCount;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.blockentity.ChuteLinkFrequencySlot;
import com.dalvolia.blockentity.CreativeTeleportChuteBlockEntity;
import com.simibubi.create.content.logistics.chute.ChuteBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class TeleportChuteTest {
    final TestWorld w = new TestWorld();

    /** A chute placed by the player looking NORTH, its link slots set to a and b (null: empty). */
    CreativeTeleportChuteBlockEntity chute(BlockPos pos, Item a, Item b) {
        // Placed by a player looking NORTH, so its frequency face is SOUTH.
        w.place(pos, ModBlocks.CREATIVE_TELEPORT_CHUTE_ITEM.get(), Direction.NORTH);
        CreativeTeleportChuteBlockEntity be = (CreativeTeleportChuteBlockEntity) w.level.getBlockEntity(pos);
        // true sets the first link slot and false the second. A null item leaves the slot empty.
        be.getLink().setFrequency(true, a == null ? ItemStack.EMPTY : new ItemStack(a));
        be.getLink().setFrequency(false, b == null ? ItemStack.EMPTY : new ItemStack(b));
        return be;
    }

    IItemHandler handler(BlockPos pos, Direction side) {
        return w.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
    }

    List<Integer> drops() {
        return w.level.entities.stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem().getCount()).toList();
    }

    /**
     * Builds the network key the way two slots would, with an empty second slot becoming
     * Frequency.EMPTY. a must not be null.
     */
    static Couple<Frequency> key(Item a, Item b) {
        return Couple.create(Frequency.of(new ItemStack(a)), b == null ? Frequency.EMPTY : Frequency.of(new ItemStack(b)));
    }

    @Test
    void itemPutIntoOneChuteReachesTheVaultBelowAnother() {
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(6, 64, 0);
        chute(a, Items.DIAMOND, Items.GOLD_INGOT);
        chute(b, Items.DIAMOND, Items.GOLD_INGOT);
        var vault = w.vault(b.below());
        // This tick joins both chutes to their network before anything is sent.
        w.tick(1);
        // Inserted from the WEST side, all 10 are accepted and the remainder is empty.
        assertTrue(handler(a, Direction.WEST).insertItem(0, new ItemStack(Items.COBBLESTONE, 10), false).isEmpty());
        // One tick carries the 10 from a to b and down into the vault below b.
        w.tick(1);
        assertEquals(10, vault.getInventoryOfBlock().getStackInSlot(0).getCount());
        assertTrue(handler(a, Direction.UP).getStackInSlot(0).isEmpty());
    }

    @Test
    void receiverDropsOverAirKeepsWhatFitsOverABlockAndEmptySlotsNeverLink() {
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(3, 64, 0);
        CreativeTeleportChuteBlockEntity ca = chute(a, Items.APPLE, null), cb = chute(b, Items.APPLE, null);
        var vault = w.vault(a.below());
        w.tick(1);
        // b has air below it, so the 5 redstone land as a single item entity of count 5.
        handler(a, Direction.NORTH).insertItem(0, new ItemStack(Items.REDSTONE, 5), false);
        w.tick(1);
        assertEquals(List.of(5), drops());
        assertTrue(ca.getItem().isEmpty());

        // Over stone B keeps 4 of A's 10 (64 with its 60); A keeps 6; B's own tick then sends its 64 to the vault below A.
        w.level.setBlock(b.below(), Blocks.STONE.defaultBlockState(), 3);
        cb.getItemHandler(Direction.UP).insertItem(0, new ItemStack(Items.COBBLESTONE, 60), false);
        ca.getItemHandler(Direction.UP).insertItem(0, new ItemStack(Items.COBBLESTONE, 10), false);
        w.tick(1);
        assertEquals(6, ca.getItem().getCount());
        assertEquals(64, vault.getInventoryOfBlock().getStackInSlot(0).getCount());
        assertTrue(cb.getItem().isEmpty());

        // Two empty slots: no network, the item stays although the other chute has air below.
        BlockPos c = new BlockPos(0, 64, 3);
        // With both slots empty, two chutes three blocks apart form no network.
        CreativeTeleportChuteBlockEntity cc = chute(c, null, null);
        chute(c.offset(3, 0, 0), null, null);
        w.tick(1);
        cc.getItemHandler(Direction.UP).insertItem(0, new ItemStack(Items.IRON_INGOT, 3), false);
        w.tick(1);
        assertEquals(3, cc.getItem().getCount());
        assertEquals(List.of(5), drops());
        assertEquals(0, getConnectedChuteCount(cc.getLink().getNetworkKey()));
    }

    @Test
    void frequencyChangeBreakingAndUnloadingUpdateTheNetwork() {
        BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(2, 64, 0), far = new BlockPos(40, 64, 40);
        CreativeTeleportChuteBlockEntity ca = chute(a, Items.REDSTONE, Items.APPLE);
        chute(b, Items.REDSTONE, Items.APPLE);
        // far at (40, 64, 40) sits in chunk (2, 2), which is unloaded at the end.
        chute(far, Items.REDSTONE, Items.APPLE);
        w.tick(1);
        assertEquals(3, getConnectedChuteCount(key(Items.REDSTONE, Items.APPLE)));
        // Regrouping waits for the tick: after it, the old key counts 2 and the new key 1.
        ca.getLink().setFrequency(false, new ItemStack(Items.IRON_INGOT));
        w.tick(1);
        assertEquals(2, getConnectedChuteCount(key(Items.REDSTONE, Items.APPLE)));
        assertEquals(1, getConnectedChuteCount(key(Items.REDSTONE, Items.IRON_INGOT)));
        // Breaking takes b out of the network at once, with no tick needed.
        w.level.setBlock(b, Blocks.AIR.defaultBlockState(), 3);
        assertEquals(1, getConnectedChuteCount(key(Items.REDSTONE, Items.APPLE)));
        w.level.unloadChunk(far.getX() >> 4, far.getZ() >> 4);
        assertEquals(0, getConnectedChuteCount(key(Items.REDSTONE, Items.APPLE)));
    }

    @Test
    void handlerInsertsExtractsAndSimulates() {
        BlockPos pos = new BlockPos(0, 64, 0);
        chute(pos, null, null);
        IItemHandler h = handler(pos, Direction.DOWN);
        // Simulating accepts all 40 yet leaves the slot empty.
        assertTrue(h.insertItem(0, new ItemStack(Items.DIAMOND, 40), true).isEmpty());
        assertTrue(h.getStackInSlot(0).isEmpty());
        h.insertItem(0, new ItemStack(Items.DIAMOND, 40), false);
        // The slot holds up to 64. With 40 in it, 24 of the 30 fit and 6 come back, in simulation
        // and for real alike.
        assertEquals(6, h.insertItem(0, new ItemStack(Items.DIAMOND, 30), true).getCount());
        assertEquals(40, h.getStackInSlot(0).getCount());
        assertEquals(6, h.insertItem(0, new ItemStack(Items.DIAMOND, 30), false).getCount());
        // A different item is refused whole while diamonds occupy the slot.
        assertEquals(5, h.insertItem(0, new ItemStack(Items.APPLE, 5), true).getCount());
        assertEquals(5, h.insertItem(0, new ItemStack(Items.APPLE, 5), false).getCount());
        assertEquals(10, h.extractItem(0, 10, true).getCount());
        assertEquals(64, h.getStackInSlot(0).getCount());
        assertEquals(10, h.extractItem(0, 10, false).getCount());
        // Asking for 99 returns only the 54 left after 10 of the 64 were taken.
        assertEquals(54, h.extractItem(0, 99, false).getCount());
        assertTrue(h.getStackInSlot(0).isEmpty());
        assertTrue(h.extractItem(0, 1, false).isEmpty());
    }

    @Test
    void linkSlotsSitOnTheFacingOrTheStoredFace() {
        BlockPos pos = new BlockPos(0, 64, 0);
        CreativeTeleportChuteBlockEntity be = chute(pos, null, null);
        BlockState down = be.getBlockState(), east = down.setValue(ChuteBlock.FACING, Direction.EAST);
        ChuteLinkFrequencySlot high = new ChuteLinkFrequencySlot(true), low = new ChuteLinkFrequencySlot(false);
        // Offsets are checked in pixels: the first slot sits at y 13 and the second at y 9. For
        // the state named down, the slots are on the stored SOUTH face at z 15.05, or one pixel
        // further out (16.05) when the chute is encased.
        assertVec(8, 13, 15.05, high.getLocalOffset(w.level, pos, down));
        assertVec(8, 9, 16.05, low.getLocalOffset(w.level, pos, down.setValue(ChuteBlock.SHAPE, ChuteBlock.Shape.ENCASED)));
        // A state facing EAST puts the slots on the east face at x 15.05, or 16.05 for the
        // intersection shape, whatever face is stored.
        assertVec(15.05, 9, 8, low.getLocalOffset(w.level, pos, east));
        assertVec(16.05, 13, 8, high.getLocalOffset(w.level, pos, east.setValue(ChuteBlock.SHAPE, ChuteBlock.Shape.INTERSECTION)));

        BlockPos west = new BlockPos(4, 64, 0);
        w.place(west, ModBlocks.CREATIVE_TELEPORT_CHUTE_ITEM.get(), Direction.EAST);
        be = (CreativeTeleportChuteBlockEntity) w.level.getBlockEntity(west);
        // A chute placed looking EAST stores WEST, so its slot sits at x 0.95 even for the down
        // state.
        assertVec(0.95, 13, 8, high.getLocalOffset(w.level, west, down));
        var fresh = new CreativeTeleportChuteBlockEntity(west, down);
        // The stored face survives a save and a load into a fresh block entity.
        fresh.loadWithComponents(be.saveWithoutMetadata(null), null);
        assertEquals(Direction.WEST, fresh.getFrequencyFace());
    }

    @Test
    void gogglesShowNameFrequencyCountAndContents() {
        CreativeTeleportChuteBlockEntity be = chute(new BlockPos(0, 64, 0), null, null);
        List<Component> tip = new ArrayList<>();
        // An unlinked chute still gives a tooltip: its name, the unlinked line and the connected
        // count.
        assertTrue(be.addToGoggleTooltip(tip, false));
        assertEquals(List.of("block.dalvolia.creative_teleport_chute", "gui.dalvolia.unlinked", "gui.dalvolia.connected_nodes"),
                tip.stream().map(c -> ((MutableComponent) c).getKey()).toList());

        be = chute(new BlockPos(5, 64, 0), Items.GOLD_INGOT, null);
        chute(new BlockPos(9, 64, 0), Items.GOLD_INGOT, null);
        // The tick links the two gold chutes, so the count argument below is 2.
        w.tick(1);
        be.setItem(new ItemStack(Items.APPLE, 7));
        tip.clear();
        be.addToGoggleTooltip(tip, false);
        // An empty second slot shows as [-] after the first slot's item.
        assertEquals("gui.dalvolia.frequency: item.minecraft.gold_ingot / [-]", tip.get(1).getString());
        assertEquals(List.of(2), ((MutableComponent) tip.get(2)).getArgs());
        MutableComponent contains = (MutableComponent) tip.get(3);
        assertEquals("gui.dalvolia.contains", contains.getKey());
        assertEquals("item.minecraft.apple", contains.getArgs().get(0).toString());
        assertEquals(7, contains.getArgs().get(1));
    }

    static void assertVec(double x, double y, double z, Vec3 v) {
        // Vectors come in block units and are multiplied by 16 to compare pixels, within 1e-4.
        assertArrayEquals(new double[]{x, y, z}, new double[]{v.x() * 16, v.y() * 16, v.z() * 16}, 1e-4);
    }
}
