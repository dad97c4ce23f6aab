// Stand-in for NeoForge 21.1: sends a payload from the client to the server player it plays as.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        // Handled at once here, not sent over a connection.
        PayloadRegistrar.deliver(payload, Minecraft.getInstance().player.serverPlayer);
    }
}
