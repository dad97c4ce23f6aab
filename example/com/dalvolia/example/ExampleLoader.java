// Does NeoForge's part for DalvoLia, as on a client: builds the mod bus, constructs Create and DalvoLia on it
// and posts the loading events; main prints what the mod registered. Tests and runs boot the mod through it.
package com.dalvolia.example;

import com.dalvolia.DalvoLia;
import com.mojang.authlib.GameProfile;
import com.simibubi.create.Create;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * All state is static, so every caller in one process shares the same bus and tab lists; boot is
 * synchronized so two threads calling it first still build the bus only once.
 */
public class ExampleLoader {
    /** The vanilla tabs' contents as the mod filled them. */
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> VANILLA_TABS = new LinkedHashMap<>();
    /**
     * Null until the first boot. After that, boot hands back this bus instead of loading again, so
     * every test that boots reuses one load.
     */
    private static IEventBus modBus;

    /** Loads the mod once, on a client, as NeoForge would. */
    public static synchronized IEventBus boot() {
        if (modBus != null) return modBus;
        // Set before the mods are constructed, so their constructors and the client check further
        // down already see the client dist.
        FMLLoader.setDist(Dist.CLIENT);
        modBus = BusBuilder.builder().build();
        // Both mods subscribe before anything is posted, because a listener added after a post
        // never receives that event.
        new Create(modBus);
        new DalvoLia(modBus);
        // Blocks come first because block items and block entity types refer to blocks. Each event
        // carries a registry key together with its matching built-in registry.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB))
            modBus.post(new RegisterEvent(key, BuiltInRegistries.byKey(key)));
        // Capabilities and payload handlers are posted only after every registry is filled, so
        // their listeners can look up the registered block entity types.
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Only these two vanilla tabs are built. getAccepted holds what listeners added: the chute
        // and storage manager go to OP_BLOCKS and the terminal to FUNCTIONAL_BLOCKS, as
        // LoadingTest expects.
        for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.OP_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS))
            VANILLA_TABS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getAccepted());
        // Renderers and menu screens belong to the client, so they are posted only under the
        // client dist that boot set above.
        if (FMLLoader.getDist().isClient()) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterMenuScreensEvent());
        }
        return modBus;
    }

    /** A player joins the server, and the client of this run plays as that player. */
    public static ServerPlayer connect(MinecraftServer server, String name) {
        // A random UUID keeps two connects with the same name from sharing one profile.
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), name));
        server.getPlayerList().placeNewPlayer(player);
        // The client switches to the new player and any open screen is dropped, so a test can then
        // check whether an action opened a screen.
        Minecraft.getInstance().player = new LocalPlayer(player);
        Minecraft.getInstance().screen = null;
        return player;
    }

    private static <T> void print(String what, Registry<T> registry) {
        // Only ids in DalvoLia's namespace are printed, one "what: id" line each, so Create's and
        // vanilla entries are left out.
        registry.entries().keySet().stream().filter(id -> id.getNamespace().equals(DalvoLia.MOD_ID))
                .forEach(id -> System.out.println(what + ": " + id));
    }

    public static void main(String[] args) {
        boot();
        print("block", BuiltInRegistries.BLOCK);
        print("item", BuiltInRegistries.ITEM);
        print("block entity type", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("menu", BuiltInRegistries.MENU);
        print("creative tab", BuiltInRegistries.CREATIVE_MODE_TAB);
        System.out.println("tab dalvolia:tab holds " + DalvoLia.TAB.get().getDisplayItems());
        VANILLA_TABS.forEach((tab, items) -> System.out.println("tab " + tab.location() + " gets " + items));
        // Looks up the chute's block entity type by its id and shows whether the item handler
        // capability has a provider for it.
        System.out.println("item handler capability on the chute: "
                + Capabilities.ItemHandler.BLOCK.hasProvider(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath(DalvoLia.MOD_ID, "creative_teleport_chute"))));
        PayloadRegistrar.REGISTERED.forEach((id, registration) -> System.out.println("payload: " + id + (registration.toServer() ? " (to server)" : " (to client)")));
        System.out.println("block entity renderers: " + BlockEntityRenderers.PROVIDERS.size() + ", menu screens: " + MenuScreens.SCREENS.size());
    }
}
