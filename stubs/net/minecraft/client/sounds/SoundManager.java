// Stand-in for Minecraft 1.21.1: the client's sound manager; it keeps what it played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    /**
     * Records the sound in played instead of playing it, as Minecraft's manager does.
     */
    public void play(SoundInstance sound) { played.add(sound); }
}
