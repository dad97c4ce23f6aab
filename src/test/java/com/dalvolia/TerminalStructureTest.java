/*
 * Tests the terminal's structure: placing it in front of a 3x3x3 vault cube turns the vaults into
 * frame blocks, each with its part, facing and controller position. It also covers refusal of an
 * incomplete cube, assembly through a neighbour change or the 20-tick check, and taking the cube
 * apart with a wrench or by breaking a block. The last test checks how the terminal picks its
 * network: it follows a nearby packager link until a tuned link item fixes it. cube() is the
 * single source of the 26 positions and their expected parts, and the other checks walk it.
 */
package com.dalvolia;

import static com.dalvolia.block.StockAccessTerminalBlock.ASSEMBLED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvolia.block.ModBlocks;
import com.dalvolia.block.StockAccessTerminalBlock;
import com.dalvolia.block.StockAccessTerminalFrameBlock;
import com.dalvolia.block.TerminalPart;
import com.dalvolia.blockentity.StockAccessTerminalBlockEntity;
import com.dalvolia.blockentity.StockAccessTerminalFrameBlockEntity;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;

import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TerminalStructureTest {
    // The player looks north at the terminal: it faces south, its left is west (-x), the cube lies north (-z).
    static final BlockPos T = new BlockPos(0, 64, 0);
    final TestWorld w = new TestWorld();

    /** The 26 cube positions with the part each must take: the front ring TL..BR in reading order, BODY behind. */
    static void cube(BiConsumer<BlockPos, TerminalPart> each) {
        // i counts only front-ring positions, so the eight ring slots take the first eight
        // TerminalPart values in reading order. The order runs top row before bottom and west
        // before east. The front centre is the terminal itself and is skipped, and every position
        // behind (d 1..2) is BODY.
        int i = 0;
        for (int d = 0; d < 3; d++)
            for (int v = 1; v >= -1; v--)
                for (int h = -1; h <= 1; h++)
                    if (d > 0 || v != 0 || h != 0) each.accept(T.offset(h, v, -d), d > 0 ? TerminalPart.BODY : TerminalPart.values()[i++]);
    }

    BlockState at(BlockPos p) { return w.level.getBlockState(p); }

    StockAccessTerminalBlockEntity place(BlockPos p) {
        w.place(p, ModBlocks.STOCK_ACCESS_TERMINAL_ITEM.get(), Direction.NORTH);
        return (StockAccessTerminalBlockEntity) w.level.getBlockEntity(p);
    }

    /**
     * A frame turned back into a vault lies along Z, the terminal's axis, whereas TestWorld.vault
     * places vaults along X. An axis of Z therefore shows the block went through the frame and
     * back.
     */
    void assertVaults(BlockPos except) {
        cube((p, part) -> {
            if (!p.equals(except)) assertEquals(Direction.Axis.Z, at(p).getValue(ItemVaultBlock.HORIZONTAL_AXIS), p.toString());
        });
    }

    String bar() { return w.player.actionBar.get(w.player.actionBar.size() - 1).getString(); }

    @Test
    void placedTerminalAssemblesTheVaultCubeAndFacesThePlayer() {
        cube((p, part) -> w.vault(p));
        // T is not among cube()'s positions, so the terminal goes into the one gap left in the
        // front face.
        StockAccessTerminalBlockEntity te = place(T);
        assertTrue(te.isAssembled());
        assertTrue(at(T).getValue(ASSEMBLED));
        // South faces the player, who stands south of T looking north.
        assertEquals(Direction.SOUTH, at(T).getValue(StockAccessTerminalBlock.FACING));
        cube((p, part) -> {
            assertEquals(part, at(p).getValue(StockAccessTerminalFrameBlock.PART), p.toString());
            assertEquals(Direction.SOUTH, at(p).getValue(StockAccessTerminalFrameBlock.FACING));
            assertEquals(T, ((StockAccessTerminalFrameBlockEntity) w.level.getBlockEntity(p)).getControllerPos());
        });
        // Sneaking, it faces away from the player.
        w.player.setShiftKeyDown(true);
        // Placed ten blocks east, away from the cube, so only the facing is checked.
        place(T.offset(10, 0, 0));
        assertEquals(Direction.NORTH, at(T.offset(10, 0, 0)).getValue(StockAccessTerminalBlock.FACING));
    }

    @Test
    void incompleteCubeIsRefusedThenAssemblesWhenCompleted() {
        // The block right behind the terminal, the first BODY position.
        BlockPos behind = T.offset(0, 0, -1);
        cube((p, part) -> { if (!p.equals(behind)) w.vault(p); });
        StockAccessTerminalBlockEntity te = place(T);
        assertFalse(te.isAssembled());
        w.use(w.player, T, ItemStack.EMPTY, Direction.NORTH);
        // The right-click on an incomplete cube plays DENY and explains the requirement. It leaves
        // every vault as it was.
        assertEquals(AllSoundEvents.DENY.getMainEvent(), w.level.sounds.get(w.level.sounds.size() - 1));
        assertTrue(bar().startsWith("§c[Terminal] Structure 3x3x3 requise"), bar());
        assertFalse(te.isAssembled());
        assertFalse(at(T).getValue(ASSEMBLED));
        cube((p, part) -> { if (!p.equals(behind)) assertTrue(at(p).getBlock() instanceof ItemVaultBlock, p.toString()); });
        // The missing vault, set beside the terminal, assembles it at once through the neighbour change.
        w.level.setBlock(behind, AllBlocks.ITEM_VAULT.get().defaultBlockState(), 3);
        assertTrue(te.isAssembled());
        assertEquals(TerminalPart.BODY, at(behind).getValue(StockAccessTerminalFrameBlock.PART));
    }

    @Test
    void wrenchAndBreakingTakeTheStructureApart() {
        cube((p, part) -> w.vault(p));
        StockAccessTerminalBlockEntity te = place(T);
        ItemStack wrench = new ItemStack(AllItems.WRENCH.get());
        // A wrench on an assembled terminal takes the cube apart with a yellow message. A second
        // wrench use puts it back together with a green one.
        w.use(w.player, T, wrench, Direction.NORTH);
        assertFalse(te.isAssembled());
        assertFalse(at(T).getValue(ASSEMBLED));
        assertTrue(bar().startsWith("§e"), bar());
        assertVaults(null);
        AllItems.WRENCH.get().useOn(new UseOnContext(w.level, w.player, InteractionHand.MAIN_HAND, wrench,
                new BlockHitResult(new Vec3(0, 64, 0), Direction.UP, T, false)));
        assertTrue(te.isAssembled());
        assertTrue(bar().startsWith("§a"), bar());

        // Breaking a frame: the rest turn back into vaults along the terminal's axis and stay so.
        BlockPos corner = T.offset(1, 1, -2);
        w.level.setBlock(corner, Blocks.AIR.defaultBlockState(), 3);
        assertFalse(te.isAssembled());
        assertTrue(at(corner).isAir());
        assertVaults(corner);
        // A periodic check while the corner is still empty leaves the terminal disassembled.
        w.tick(20);
        assertFalse(te.isAssembled());
        // Completed away from the terminal, the 20-tick check assembles it again.
        w.vault(corner);
        assertFalse(te.isAssembled());
        w.tick(20);
        assertTrue(te.isAssembled());

        // Breaking the terminal: vaults back, and the terminal stays gone.
        w.level.setBlock(T, Blocks.AIR.defaultBlockState(), 3);
        assertVaults(null);
        assertTrue(at(T).isAir());
        assertNull(w.level.getBlockEntity(T));
    }

    @Test
    void terminalFollowsANearbyLinkUntilTunedByAStockLink() {
        // Within reach of the terminal, so on placement the terminal takes this packager's
        // frequency.
        BlockPos pk = T.offset(3, 2, -3);
        w.level.setBlock(pk, AllBlocks.PACKAGER.get().defaultBlockState(), 3);
        PackagerBlockEntity packager = (PackagerBlockEntity) w.level.getBlockEntity(pk);
        StockAccessTerminalBlockEntity te = place(T);
        assertEquals(packager.link.freqId, te.getNetworkUUID());
        packager.link.freqId = UUID.randomUUID();
        w.tick(20);
        assertEquals(packager.link.freqId, te.getNetworkUUID());
        // With a second link on another network nearby, it settles on one and stays there.
        w.level.setBlock(T.offset(-3, 0, 0), AllBlocks.PACKAGER.get().defaultBlockState(), 3);
        w.tick(20);
        UUID settled = te.getNetworkUUID();
        w.tick(20);
        assertEquals(settled, te.getNetworkUUID());

        // A link item built on a bare Block is enough to carry a frequency.
        Item link = new LogisticallyLinkedBlockItem(new Block(BlockBehaviour.Properties.of()), new Item.Properties());
        ItemStack untuned = new ItemStack(link);
        // An untuned link item picks up the terminal's network, with the "tuned" message and a
        // CONFIRM sound.
        w.use(w.player, T, untuned, Direction.NORTH);
        assertEquals(te.getNetworkUUID(), LogisticallyLinkedBlockItem.networkFromStack(untuned));
        assertEquals("create.logistically_linked.tuned", bar());
        assertEquals(AllSoundEvents.CONFIRM.getMainEvent(), w.level.sounds.get(w.level.sounds.size() - 1));

        UUID freq = UUID.randomUUID();
        ItemStack tuned = new ItemStack(link);
        LogisticallyLinkedBlockItem.assignFrequency(tuned, w.player, freq);
        w.level.sounds.clear();
        // A tuned item sets the terminal to its frequency, and from then on the terminal stops
        // following packagers.
        w.use(w.player, T, tuned, Direction.NORTH);
        assertEquals(freq, te.getNetworkUUID());
        assertEquals("create.logistically_linked.connected", bar());
        assertEquals(AllSoundEvents.CONFIRM.getMainEvent(), w.level.sounds.get(0));
        // Tuned, it no longer follows the packager.
        packager.link.freqId = UUID.randomUUID();
        w.tick(40);
        assertEquals(freq, te.getNetworkUUID());
    }
}
