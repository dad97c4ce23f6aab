package com.dalvolia.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.logistics.chute.ChuteBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Custom frequency slot positioning for the teleport chute.
 * Positions the frequency slots on the chute's horizontal facing, or on the stored frequency face.
 */
public class ChuteLinkFrequencySlot extends ValueBoxTransform.Dual {

    public ChuteLinkFrequencySlot(boolean first) {
        super(first);
    }

    /**
     * The chute's horizontal FACING wins, then the face stored on the block entity, then SOUTH
     * when neither is available, such as a vertical chute whose block entity is not loaded.
     */
    private Direction getTargetFace(LevelAccessor level, BlockPos pos, BlockState state) {
        if (state.hasProperty(ChuteBlock.FACING)) {
            Direction facing = state.getValue(ChuteBlock.FACING);
            if (facing.getAxis().isHorizontal()) {
                return facing;
            }
        }
        if (level.getBlockEntity(pos) instanceof CreativeTeleportChuteBlockEntity be) {
            return be.getFrequencyFace();
        }
        return Direction.SOUTH;
    }

    /**
     * Check if the chute is in an encased or intersection shape.
     */
    private boolean isEncased(BlockState state) {
        // States without a SHAPE property count as not encased, so they keep the normal offset.
        if (state.hasProperty(ChuteBlock.SHAPE)) {
            ChuteBlock.Shape shape = state.getValue(ChuteBlock.SHAPE);
            return shape == ChuteBlock.Shape.ENCASED ||
                   shape == ChuteBlock.Shape.INTERSECTION;
        }
        return false;
    }

    @Override
    public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction face = getTargetFace(level, pos, state);

        // Check if chute is encased
        boolean encased = isEncased(state);

        // Base position: Z=15 for normal, Z=16 for encased (pushed out past face)
        // Add small offset to prevent clipping into the wall
        double zOffset = encased ? 16.05 : 15.05;

        // HIGH VERSION (first): Y=13
        // LOW VERSION (second): Y=9
        double yOffset = isFirst() ? 13.0 : 9.0;

        // X=8 centered on the chute block
        Vec3 vec = VecHelper.voxelSpace(8, yOffset, zOffset);

        // The offset is laid out for one face and rotated about the block centre, so both slots
        // follow whichever face was chosen.
        float angle = AngleHelper.horizontalAngle(face);
        return VecHelper.rotateCentered(vec, angle, Direction.Axis.Y);
    }

    @Override
    public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        Direction face = getTargetFace(level, pos, state);
        // Flip 180° so slots face outward (away from wall)
        float yRot = AngleHelper.horizontalAngle(face) + 180;
        ms.mulPose(Axis.YP.rotationDegrees(yRot));
    }

    @Override
    public float getScale() {
        return .35f;
    }
}
