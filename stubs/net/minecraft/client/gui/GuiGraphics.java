// Stand-in for Minecraft 1.21.1: drawing only keeps the strings, items and tooltips drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> strings = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public final List<String> tooltips = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(text);
        // Returns the start x here; Minecraft's drawString returns the x just past the drawn text.
        return x;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltips.add(text.getString());
    }
}
