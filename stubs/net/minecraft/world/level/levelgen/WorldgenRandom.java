// Stand-in for Minecraft's WorldgenRandom.
package net.minecraft.world.level.levelgen;

public class WorldgenRandom {
}
