// Stand-in for Minecraft 1.21.1: a value with a serialized name, as block state property values have.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
