// Stand-in for Minecraft's WorldOptions: the seed and whether a new world gets a bonus chest.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateBonusChest) {
}
