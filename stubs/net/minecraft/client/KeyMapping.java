// Stand-in for Minecraft's KeyMapping: a named key binding; a run presses and releases it (setDown), the mod reads isDown and consumes clicks.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {
    }

    private final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        // The category is dropped here; Minecraft's KeyMapping keeps it and lists the mapping
        // under it.
        this.key = key;
    }

    public String getName() {
        return name;
    }

    /** Stand-in helper: the key goes down (counting one click) or up. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    /** True (and one click fewer) while clicks are waiting. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    /** The bound key's name: its character. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(String.valueOf((char) key));
    }
}
