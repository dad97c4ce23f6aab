// Stand-in for Create 6: Create's translated texts, under the "create." prefix.
package com.simibubi.create.foundation.utility;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public class CreateLang {
    public static LangBuilder translate(String key, Object... args) {
        return new LangBuilder(Component.translatable("create." + key, args));
    }

    public record LangBuilder(MutableComponent component) {
        /** Shows the text above the player's hotbar. */
        public void sendStatus(Player player) {
            player.displayClientMessage(component, true);
        }
    }
}
