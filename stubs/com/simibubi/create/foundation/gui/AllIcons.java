// Stand-in for Create 6: GUI icons (drawing them is left out).
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;

public class AllIcons {
    public static final AllIcons I_TARGET = new AllIcons(), I_WHITELIST = new AllIcons(), I_ADD = new AllIcons(),
            I_PRIORITY_VERY_HIGH = new AllIcons(), I_PRIORITY_VERY_LOW = new AllIcons(), I_TRASH = new AllIcons(),
            I_CONFIRM = new AllIcons(), I_OPEN_FOLDER = new AllIcons();

    public void render(GuiGraphics graphics, int x, int y) {
    }
}
