// Stand-in for Create 6: a repackager, a packager that repacks.
package com.simibubi.create.content.logistics.packager.repackager;

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Nothing is added here; Create's repackager repacks order fragments.
 */
public class RepackagerBlockEntity extends PackagerBlockEntity {
    public RepackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
