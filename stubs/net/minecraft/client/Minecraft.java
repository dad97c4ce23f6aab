// Stand-in for Minecraft 1.21.1: the client, with its player and screen; setScreen posts ScreenEvent.Opening
// on NeoForge.EVENT_BUS before the screen opens.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }

    public void setScreen(Screen newScreen) {
        if (newScreen != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, newScreen));
            if (event.isCanceled()) return;
            newScreen = event.getNewScreen();
        }
        screen = newScreen;
        // In this stub, screens always open at a fixed 427 by 240, while Minecraft passes the
        // window's GUI-scaled width and height.
        if (newScreen != null) newScreen.init(this, 427, 240);
    }
}
