// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text (here just its characters).
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence("");
}
