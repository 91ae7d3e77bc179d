// Stand-in for Minecraft's TreeGrower.
package net.minecraft.world.level.block.grower;

public class TreeGrower {
}
