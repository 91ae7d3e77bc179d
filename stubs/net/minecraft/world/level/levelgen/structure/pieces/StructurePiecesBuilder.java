// Stand-in for Minecraft's StructurePiecesBuilder.
package net.minecraft.world.level.levelgen.structure.pieces;

public class StructurePiecesBuilder {
}
