// Stand-in for Minecraft 1.21.1: a plain client sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float pitch) implements SoundInstance {
    /**
     * Keeps only the sound and pitch; Minecraft's UI sound also fixes a volume and plays without a
     * position.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound, pitch); }

    @Override
    public SoundEvent getSound() { return sound; }
}
