// Stand-in for Minecraft's Component: a chat text (translation key, literal or key name) with its arguments.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: with no language files loaded, a translation reads as its key. */
    String getString();

    MutableComponent copy();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent keybind(String name) {
        return new MutableComponent(name);
    }
}
