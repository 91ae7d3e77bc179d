// Stand-in for Minecraft's MutableComponent: a chat text with its arguments and appended parts (colour and formatting are taken and dropped: nothing shows them).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object... args) {
        this.text = text;
        this.args = args;
    }

    /** The translation key, literal text or key name. */
    public String text() {
        return text;
    }

    public Object[] args() {
        return args;
    }

    public MutableComponent withColor(int rgb) {
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
