// Stand-in for Create 6: GUI textures with their sizes (drawing them is left out).
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;

public enum AllGuiTextures {
    STOCK_KEEPER_CATEGORY_HEADER(186, 20),
    STOCK_KEEPER_CATEGORY(186, 18),
    STOCK_KEEPER_CATEGORY_FOOTER(186, 20),
    STOCK_KEEPER_CATEGORY_ENTRY(160, 18);

    private final int width, height;

    AllGuiTextures(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void render(GuiGraphics graphics, int x, int y) {
    }
}
