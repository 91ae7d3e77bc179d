// Stand-in for Minecraft's FormattedCharSequence.
package net.minecraft.util;

public class FormattedCharSequence {
}
