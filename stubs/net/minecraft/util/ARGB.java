// Stand-in for Minecraft's ARGB: packs colours as 0xAARRGGBB ints.
package net.minecraft.util;

public class ARGB {
    public static int color(int alpha, int rgb) {
        return alpha << 24 | rgb & 0xFFFFFF;
    }

    public static int opaque(int rgb) {
        return color(0xFF, rgb);
    }
}
