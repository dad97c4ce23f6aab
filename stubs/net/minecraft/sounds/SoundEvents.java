// Stand-in for Minecraft 1.21.1: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = of("item.chorus_fruit.teleport");
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = of("block.iron_trapdoor.close");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");

    /**
     * Unlike vanilla, this stub does not register any sound.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
