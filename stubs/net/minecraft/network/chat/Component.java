// Stand-in for Minecraft 1.21.1: a chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Literal text as it is; a translatable reads as its key. Appended parts follow. */
    String getString();

    MutableComponent copy();
}
