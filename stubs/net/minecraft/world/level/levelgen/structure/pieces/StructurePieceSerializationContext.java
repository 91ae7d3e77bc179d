// Stand-in for Minecraft's StructurePieceSerializationContext.
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceSerializationContext {
}
