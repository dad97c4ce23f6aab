// Stand-in for Create 6: an 18x18 icon button that runs its callback when clicked while visible.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractWidget {
    public boolean green;
    private final AllIcons icon;
    private Runnable callback;
    private Component toolTip;

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18);
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public void setToolTip(Component toolTip) { this.toolTip = toolTip; }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (callback != null) callback.run();
    }
}
