// Stand-in for Minecraft 1.21.1: chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Holds only seven values; Minecraft's ChatFormatting has all sixteen colours and further
     * formats.
     */
    DARK_PURPLE, BOLD, GRAY, LIGHT_PURPLE, DARK_GRAY, AQUA, YELLOW
}
