// Stand-in for Minecraft 1.21.1: the client's player, playing as a server player of this run, and seeing its
// level as the integrated server holds it.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public boolean isCreative() { return serverPlayer.isCreative(); }

    /** Closes the screen here and the menu on the server. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        // Calls the server player directly; Minecraft sends a container-close packet instead.
        serverPlayer.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
