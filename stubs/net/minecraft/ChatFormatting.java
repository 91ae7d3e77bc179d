// Stand-in for Minecraft's ChatFormatting: the text colours and styles the mod applies.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only GRAY exists here; Minecraft's ChatFormatting also has the other colours and styles.
     */
    GRAY
}
