/*
 * Registers the mod's two payloads under the "dalvolia" namespace: storage manager settings go
 * from client to server, and terminal category contents go from server to client, each with its
 * type, codec and handler.
 */
package com.dalvolia.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetworking {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("dalvolia");

        registrar.playToServer(
                StorageManagerConfigPacket.TYPE,
                StorageManagerConfigPacket.STREAM_CODEC,
                (payload, context) -> StorageManagerConfigPacket.handle(payload, context)
        );

        registrar.playToClient(
                SyncTerminalCategoriesPacket.TYPE,
                SyncTerminalCategoriesPacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context)
        );
    }
}
