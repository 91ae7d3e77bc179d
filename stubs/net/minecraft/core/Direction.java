// Stand-in for Minecraft's Direction.
package net.minecraft.core;

public enum Direction {
    ;

    public static enum Axis {
    }

    public static enum Plane {
    }
}
