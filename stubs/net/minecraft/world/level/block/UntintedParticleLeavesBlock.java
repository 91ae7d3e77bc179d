// Stand-in for Minecraft's UntintedParticleLeavesBlock.
package net.minecraft.world.level.block;

public class UntintedParticleLeavesBlock extends LeavesBlock {
}
