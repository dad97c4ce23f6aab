/*
 * Sends item lists grouped by category name from server to client and passes them to the terminal
 * screen. The hand-written codec first writes a variable-length count of categories. For each
 * category it then writes the name, the number of stacks and every stack. The decoder reads them
 * back into an insertion-ordered map, so the categories keep the order in which they were sent.
 */
package com.dalvolia.network;

import com.dalvolia.client.StockAccessTerminalScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncTerminalCategoriesPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncTerminalCategoriesPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("dalvolia", "sync_terminal_categories"));
    /**
     * Never null, because the constructor puts an empty map in place of a null argument.
     */
    private final Map<String, List<ItemStack>> categories;

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTerminalCategoriesPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeVarInt(packet.categories.size());
                for (Map.Entry<String, List<ItemStack>> entry : packet.categories.entrySet()) {
                    buf.writeUtf(entry.getKey());
                    buf.writeVarInt(entry.getValue().size());
                    for (ItemStack stack : entry.getValue()) {
                        // The optional stack codec also accepts empty stacks, so an empty entry in
                        // a list is sent as well.
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
                    }
                }
            },
            buf -> {
                int mapSize = buf.readVarInt();
                Map<String, List<ItemStack>> map = new LinkedHashMap<>();
                for (int i = 0; i < mapSize; i++) {
                    String cat = buf.readUtf();
                    int listSize = buf.readVarInt();
                    // The list is created with room for listSize stacks, and the stacks are
                    // decoded in the order they were written.
                    List<ItemStack> list = new ArrayList<>(listSize);
                    for (int j = 0; j < listSize; j++) {
                        list.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                    }
                    // If a category name came twice in the stream, put would replace the earlier
                    // list with the later one.
                    map.put(cat, list);
                }
                return new SyncTerminalCategoriesPacket(map);
            }
    );

    public SyncTerminalCategoriesPacket(Map<String, List<ItemStack>> categories) {
        this.categories = categories != null ? categories : new LinkedHashMap<>();
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public Map<String, List<ItemStack>> getCategories() {
        return categories;
    }

    public void handle(IPayloadContext context) {
        // The work runs on the client's main thread, where the current screen can be read.
        context.enqueueWork(() -> {
            Screen screen = Minecraft.getInstance().screen;
            if (screen instanceof StockAccessTerminalScreen terminalScreen) {
                // This hands over the decoded map itself, not a copy.
                terminalScreen.setCategoriesData(categories);
            } else {
                // When the terminal screen is not open, the data goes into the screen class's
                // static field instead of being dropped, and each later packet overwrites it.
                StockAccessTerminalScreen.LATEST_CATEGORIES_DATA = categories;
            }
        });
    }
}
