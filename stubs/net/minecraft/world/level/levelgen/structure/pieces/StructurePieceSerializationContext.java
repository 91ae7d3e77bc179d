// Stand-in for Minecraft's StructurePieceSerializationContext: handed to pieces as they are saved and loaded (they need nothing from it here).
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {
}
