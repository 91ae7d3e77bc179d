// Stand-in for Minecraft's LeavesBlock.
package net.minecraft.world.level.block;

public abstract class LeavesBlock extends Block {
}
