// Stand-in for Minecraft 1.21.1: a text field; typing goes in while it is visible and focused, up to its
// maximum length; backspace (259) takes the last character off.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private boolean bordered = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || value.length() >= maxLength) return false;
        // Characters are only appended at the end here; Minecraft inserts them at the cursor and
        // replaces any selection.
        value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace at the end is handled here; Minecraft's box also moves a cursor, deletes
        // forward and takes shortcuts.
        if (!visible || !isFocused() || keyCode != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) graphics.drawString(font, value, x, y, textColor, bordered);
    }
}
