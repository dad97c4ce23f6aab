// Stand-in for Minecraft 1.21.1: a screen rectangle.
package net.minecraft.client.renderer;

/**
 * Has no contains or intersect here, unlike Minecraft's Rect2i.
 */
public record Rect2i(int x, int y, int width, int height) {
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
