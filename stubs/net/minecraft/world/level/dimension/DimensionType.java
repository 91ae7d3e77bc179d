// Stand-in for Minecraft's DimensionType: only its kinds of skybox.
package net.minecraft.world.level.dimension;

public class DimensionType {
    public enum Skybox { NONE, OVERWORLD, END }
}
