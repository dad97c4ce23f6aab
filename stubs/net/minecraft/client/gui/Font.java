// Stand-in for Minecraft 1.21.1: the client font (text is only kept, not drawn).
package net.minecraft.client.gui;

/**
 * Measures and draws nothing here; Minecraft's Font has width and drawing methods.
 */
public class Font {
}
