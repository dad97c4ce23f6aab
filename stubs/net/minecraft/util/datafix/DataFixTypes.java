// Stand-in for Minecraft 1.21.1: the data fixer types (none is applied here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA
}
