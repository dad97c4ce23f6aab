// Stand-in for Minecraft 1.21.1: where a block was clicked.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction direction;
    private final BlockPos pos;

    /**
     * Drops location and inside, which Minecraft keeps.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this.direction = direction;
        this.pos = pos;
    }

    public Direction getDirection() { return direction; }
    public BlockPos getBlockPos() { return pos; }
}
