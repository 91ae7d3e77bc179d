// Stand-in for Minecraft's DimensionType.
package net.minecraft.world.level.dimension;

public class DimensionType {
    public static class Skybox {
    }
}
