/*
 * Carries edited storage manager settings from client to server and applies them there. The codec
 * writes the position, the name, the ratio as a variable-length int, the category, and the
 * whitelist as a length-prefixed list of strings. The handler checks the sender's rights and then
 * updates the block entity at the sent position.
 */
package com.dalvolia.network;

import com.dalvolia.blockentity.StorageManagerBlockEntity;
import com.simibubi.create.AllSoundEvents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StorageManagerConfigPacket(BlockPos pos, String networkName, int dailyRatio, String vaultCategory, List<String> whitelist) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StorageManagerConfigPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dalvolia", "storage_manager_config"));

    /**
     * This pairing order fixes the wire format, and composite passes the decoded values to the
     * record constructor in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StorageManagerConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StorageManagerConfigPacket::pos,
            ByteBufCodecs.STRING_UTF8, StorageManagerConfigPacket::networkName,
            ByteBufCodecs.VAR_INT, StorageManagerConfigPacket::dailyRatio,
            ByteBufCodecs.STRING_UTF8, StorageManagerConfigPacket::vaultCategory,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), StorageManagerConfigPacket::whitelist,
            StorageManagerConfigPacket::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StorageManagerConfigPacket packet, IPayloadContext context) {
        // The work is queued to run on the main server thread, where the level and block entities
        // can be accessed.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // A sender who is neither in creative mode nor at permission level 2 gets a red
                // chat message, and no settings change.
                if (!player.isCreative() && !player.hasPermissions(2)) {
                    player.sendSystemMessage(Component.literal("§c[Interface Stockage] Seul un joueur en mode Créatif peut modifier ces paramètres !"));
                    return;
                }

                Level level = player.level();
                // A position in an unloaded chunk is skipped silently, with no message to the
                // sender.
                if (!level.isLoaded(packet.pos())) return;

                BlockEntity be = level.getBlockEntity(packet.pos());
                // If the block there is not a storage manager, nothing happens and no feedback is
                // sent. Otherwise the settings are stored, a confirm sound plays at the block, and
                // the sender is told which category was saved.
                if (be instanceof StorageManagerBlockEntity managerBE) {
                    managerBE.updateSettings(packet.networkName(), packet.dailyRatio(), packet.vaultCategory(), packet.whitelist());
                    AllSoundEvents.CONFIRM.playOnServer(level, packet.pos());
                    player.sendSystemMessage(Component.literal("§a[Interface Stockage] Configuration enregistrée pour [" + packet.vaultCategory() + "] !"));
                }
            }
        });
    }
}
