// Stand-in for Minecraft's MiscOverworldFeatures.
package net.minecraft.data.worldgen.features;

public class MiscOverworldFeatures {
}
