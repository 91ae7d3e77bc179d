// Stand-in for Minecraft's StructurePiece.
package net.minecraft.world.level.levelgen.structure;

public abstract class StructurePiece {
}
