/*
 * Provides the front block of a 3x3x3 multiblock: it faces the placer, stores whether the
 * structure is assembled in a block-state flag, and hands all structure checks and menu opening to
 * its block entity. Assembly is attempted on placement and on neighbour changes, and neighbour
 * changes also disassemble a structure that has become invalid. A wrench toggles assembly, a
 * Create logistically linked item binds or tunes frequencies, and sneaking with an empty hand
 * shows quota status. A plain click opens the terminal menu. Breaking or replacing the block
 * disassembles the structure first.
 */
package com.dalvolia.block;

import com.dalvolia.blockentity.ModBlockEntities;
import com.dalvolia.blockentity.StockAccessTerminalBlockEntity;
import com.dalvolia.storage.StorageManagerSavedData;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StockAccessTerminalBlock extends HorizontalDirectionalBlock
        implements IBE<StockAccessTerminalBlockEntity>, IWrenchable {

    /**
     * simpleCodec builds the block from its Properties, which is why the Properties constructor
     * exists alongside the no-argument one.
     */
    public static final MapCodec<StockAccessTerminalBlock> CODEC = 
        simpleCodec(StockAccessTerminalBlock::new);
    /**
     * Block-state flag for whether the 3x3x3 structure is formed; it starts false both by default
     * and on placement.
     */
    public static final BooleanProperty ASSEMBLED = BooleanProperty.create("assembled");

    /**
     * Defaults to facing north and unassembled, so a state built without placement context is
     * still complete.
     */
    public StockAccessTerminalBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(ASSEMBLED, false));
    }

    /**
     * Used by the register in ModBlocks; requiresCorrectToolForDrops means it drops nothing when
     * broken without the right tool.
     */
    public StockAccessTerminalBlock() {
        this(BlockBehaviour.Properties.of()
                .strength(3.0f)
                .sound(SoundType.NETHERITE_BLOCK)
                .requiresCorrectToolForDrops());
    }

    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Both properties must be added here, or setValue on FACING or ASSEMBLED would throw for a
        // state that lacks them.
        builder.add(FACING, ASSEMBLED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Turns the block to face the player; a player looking north gets a block facing south,
        // and sneaking flips it back to north, facing away.
        Direction dir = context.getHorizontalDirection().getOpposite();
        
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            dir = dir.getOpposite();
        }
        
        return defaultBlockState()
                .setValue(FACING, dir)
                .setValue(ASSEMBLED, false);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        
        // Structure logic runs only on the server, so block state changes from assembly come from
        // one side.
        if (!level.isClientSide()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof StockAccessTerminalBlockEntity terminalBE) {
                // Recheck structure when placed near other blocks
                if (!terminalBE.isAssembled() && terminalBE.checkStructureValid()) {
                    terminalBE.assembleStructure();
                }
            }
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.neighborChanged(state, level, pos, block, fromPos, isMoving);
        
        // A neighbour change both forms and breaks the structure: completing the cube assembles
        // it, and removing a needed part disassembles it.
        if (!level.isClientSide()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof StockAccessTerminalBlockEntity terminalBE) {
                // If not assembled, try to assemble when neighbors change
                if (!terminalBE.isAssembled()) {
                    if (terminalBE.checkStructureValid()) {
                        terminalBE.assembleStructure();
                    }
                } else {
                    // If assembled, verify structure is still valid
                    if (!terminalBE.checkStructureValid()) {
                        terminalBE.disassembleStructure();
                    }
                }
            }
        }
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Always a full cube whatever the facing or assembly state.
        return Shapes.block();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Checks run in a fixed order (linked item, wrench, sneak with empty hand, plain use), so
        // holding a wrench while sneaking still counts as a wrench use. Without this block entity
        // the click falls through to default behaviour.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof StockAccessTerminalBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Support for LogisticallyLinked tuning
        if (stack.getItem() instanceof LogisticallyLinkedBlockItem) {
            // The client reports success at once so the hand swings; only the server changes
            // anything.
            if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
            
            // With no linking behaviour the item does nothing, but the click is still consumed.
            if (be.behaviour != null) {
                // A tuned item moves this terminal onto the item's network; an untuned item is
                // instead tuned to this terminal's frequency.
                if (LogisticallyLinkedBlockItem.isTuned(stack)) {
                    UUID frequency = LogisticallyLinkedBlockItem.networkFromStack(stack);
                    // A tuned stack without a readable network ID changes nothing and sends no
                    // message.
                    if (frequency != null) {
                        be.setNetworkUUID(frequency);
                        CreateLang.translate("logistically_linked.connected").sendStatus(player);
                        AllSoundEvents.CONFIRM.playOnServer(level, pos);
                    }
                } else {
                    LogisticallyLinkedBlockItem.assignFrequency(stack, player, be.behaviour.freqId);
                    CreateLang.translate("logistically_linked.tuned").sendStatus(player);
                    AllSoundEvents.CONFIRM.playOnServer(level, pos);
                }
            }
            return ItemInteractionResult.SUCCESS;
        }

        // Wrench to manually assemble/disassemble
        if (AllItems.WRENCH.isIn(stack)) {
            // Toggles assembly: an assembled structure is taken apart, otherwise it is assembled
            // only if the cube checks out. The true flag sends each message to the action bar.
            if (!level.isClientSide()) {
                if (be.isAssembled()) {
                    be.disassembleStructure();
                    player.displayClientMessage(Component.literal("§e[Terminal] Structure 3x3x3 démontée avec la clé."), true);
                } else if (be.checkStructureValid()) {
                    be.assembleStructure();
                    player.displayClientMessage(Component.literal("§a[Terminal] Structure 3x3x3 assemblée avec succès !"), true);
                } else {
                    AllSoundEvents.DENY.playOnServer(level, pos);
                    player.displayClientMessage(Component.literal("§c[Terminal] Structure 3x3x3 incomplète ou invalide !"), true);
                }
            }
            return ItemInteractionResult.SUCCESS;
        }

        // Shift-right-click with empty hand: show quota status
        if (player.isShiftKeyDown() && stack.isEmpty()) {
            // Only a server player can receive the quota status; on the client the click is just
            // consumed.
            if (!level.isClientSide() && player instanceof ServerPlayer sp) {
                StorageManagerSavedData.showQuotaStatus(sp);
            }
            return ItemInteractionResult.SUCCESS;
        }

        // Normal right-click: open terminal menu (allow any player interaction)
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
        
        // Check if structure is valid
        if (!be.isAssembled()) {
            if (be.checkStructureValid()) {
                be.assembleStructure();
                player.displayClientMessage(Component.literal("§a[Terminal] Structure 3x3x3 activée avec succès !"), true);
                if (player instanceof ServerPlayer sp) {
                    be.openTerminalMenu(sp);
                }
            } else {
                AllSoundEvents.DENY.playOnServer(level, pos);
                player.displayClientMessage(Component.literal("§c[Terminal] Structure 3x3x3 requise ! Placez ce bloc au centre de la face avant d'un cube 3x3x3 d'Item Vaults."), true);
            }
            return ItemInteractionResult.SUCCESS;
        }
        
        // Reached only when assembled; fake or non-server players get success without a menu.
        if (!(player instanceof ServerPlayer sp)) return ItemInteractionResult.SUCCESS;
        be.openTerminalMenu(sp);
        return ItemInteractionResult.SUCCESS;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // Runs the same logic with an empty stack, so an empty-hand click can reach the sneak
        // quota branch or the menu; result() turns the item result into a plain interaction
        // result.
        return useItemOn(ItemStack.EMPTY, state, level, pos, player, InteractionHand.MAIN_HAND, hitResult).result();
    }

    /**
     * Same toggle as the wrench branch of useItemOn; the player may be null here, so every message
     * is guarded.
     */
    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        
        if (!level.isClientSide()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof StockAccessTerminalBlockEntity terminalBE) {
                if (terminalBE.isAssembled()) {
                    terminalBE.disassembleStructure();
                    if (player != null) {
                        player.displayClientMessage(Component.literal("§e[Terminal] Structure 3x3x3 démontée avec la clé."), true);
                    }
                } else if (terminalBE.checkStructureValid()) {
                    terminalBE.assembleStructure();
                    if (player != null) {
                        player.displayClientMessage(Component.literal("§a[Terminal] Structure 3x3x3 assemblée avec succès !"), true);
                    }
                } else {
                    AllSoundEvents.DENY.playOnServer(level, pos);
                    if (player != null) {
                        player.displayClientMessage(Component.literal("§c[Terminal] Structure 3x3x3 incomplète ou invalide !"), true);
                    }
                }
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipped when only the state changes (for example ASSEMBLED flipping), so assembly
        // toggles never disassemble through this path.
        if (!state.is(newState.getBlock())) {
            BlockEntity be = level.getBlockEntity(pos);
            // Disassembly runs while the block entity can still be looked up, before IBE.onRemove
            // deals with its removal.
            if (be instanceof StockAccessTerminalBlockEntity terminalBE && terminalBE.isAssembled()) {
                terminalBE.disassembleStructure();
            }
        }
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<StockAccessTerminalBlockEntity> getBlockEntityClass() {
        return StockAccessTerminalBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends StockAccessTerminalBlockEntity> getBlockEntityType() {
        return ModBlockEntities.STOCK_ACCESS_TERMINAL.get();
    }
}
