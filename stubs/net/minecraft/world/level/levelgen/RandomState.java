// Stand-in for Minecraft's RandomState: the noise state a chunk generator samples; the flat stand-in generator needs none, so it only travels along.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
