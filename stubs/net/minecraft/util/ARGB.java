// Stand-in for Minecraft's ARGB.
package net.minecraft.util;

public class ARGB {
}
