/*
 * A Create chute that survival players cannot mine and that runs on this mod's teleport chute
 * block entity. On placement it turns that entity's frequency slots toward whoever placed it.
 */
package com.dalvolia.block;

import com.dalvolia.blockentity.CreativeTeleportChuteBlockEntity;
import com.dalvolia.blockentity.ModBlockEntities;
import com.simibubi.create.content.logistics.chute.ChuteBlock;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CreativeTeleportChuteBlock extends ChuteBlock {

    public CreativeTeleportChuteBlock() {
        // Like the storage manager, an operator block that cannot be mined in survival.
        super(BlockBehaviour.Properties.of()
                .strength(-1.0f, 3600000.0f)
                .sound(SoundType.NETHERITE_BLOCK)
                .noLootTable());
    }

    /**
     * The frequency slots go on the face toward the player who placed the chute.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The placer's facing is reversed so the slots face back at them: a player looking EAST
        // gets them on the WEST face, as TeleportChuteTest checks. With no placer, no face is set
        // here.
        if (placer != null && level.getBlockEntity(pos) instanceof CreativeTeleportChuteBlockEntity be) {
            be.setFrequencyFace(placer.getDirection().getOpposite());
        }
    }

    @Override
    public BlockEntityType<? extends ChuteBlockEntity> getBlockEntityType() {
        // Create's chute logic asks for its block entity type here, so this block gets a
        // CreativeTeleportChuteBlockEntity rather than Create's own.
        return ModBlockEntities.CREATIVE_TELEPORT_CHUTE.get();
    }
}
