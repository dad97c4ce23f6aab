// Stand-in for Minecraft 1.21.1: a sound to play on the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    /**
     * Returns the event here; Minecraft's getSound returns the resolved Sound.
     */
    SoundEvent getSound();
}
