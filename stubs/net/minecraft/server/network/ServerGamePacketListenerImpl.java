// Stand-in for Minecraft 1.21.1 and NeoForge: a server player's connection to the client of this run.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** The client player, when the client of this run plays as this server player. */
    private LocalPlayer client() {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.serverPlayer == player ? local : null;
    }

    public void send(CustomPacketPayload payload) {
        LocalPlayer local = client();
        // A payload for any player other than the local client's is dropped, where Minecraft sends
        // it over that player's connection.
        if (local != null) PayloadRegistrar.deliver(payload, local);
    }

    public void openScreen(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf buf) {
        LocalPlayer local = client();
        if (local != null) MenuScreens.open(menu.getType(), menu.containerId, local, title, buf);
    }
}
