// Stand-in for Create 6: Create's sounds, played at a block for everyone around.
package com.simibubi.create;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class AllSoundEvents {
    public static final SoundEntry CONFIRM = new SoundEntry("confirm");
    public static final SoundEntry DENY = new SoundEntry("deny");
    public static final SoundEntry PACKAGER = new SoundEntry("packager");

    public static class SoundEntry {
        private final SoundEvent event;

        SoundEntry(String name) {
            this.event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(Create.ID, name));
        }

        public SoundEvent getMainEvent() { return event; }

        public void playOnServer(Level level, BlockPos pos) {
            level.playSound(null, pos, event, SoundSource.BLOCKS, 1f, 1f);
        }
    }
}
