// Stand-in for Minecraft's MutableComponent: a chat text whose colour, formatting and appended parts can be set.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public enum Kind { TRANSLATABLE, LITERAL, KEYBIND }

    private final Kind kind;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(Kind kind, String text, Object... args) {
        this.kind = kind;
        this.text = text;
        this.args = args;
    }

    public Kind kind() {
        return kind;
    }

    /** The translation key, literal text or key name. */
    public String text() {
        return text;
    }

    public Object[] args() {
        return args;
    }

    public Integer color() {
        return color;
    }

    public MutableComponent withColor(int rgb) {
        this.color = rgb;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        formats.add(format);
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
        MutableComponent copy = new MutableComponent(kind, text, args);
        copy.siblings.addAll(siblings);
        copy.color = color;
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
