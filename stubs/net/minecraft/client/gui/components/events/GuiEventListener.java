// Stand-in for Minecraft 1.21.1: something on a screen that takes clicks and keys.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean charTyped(char c, int modifiers) { return false; }
    /**
     * These are no-op defaults here; Minecraft leaves the focus methods abstract.
     */
    default void setFocused(boolean focused) { }
    default boolean isFocused() { return false; }
}
