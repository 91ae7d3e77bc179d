// Stand-in for Minecraft's StructureStart: one placed structure (its pieces and their overall box); without pieces it is invalid.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Holds one placed structure's pieces. When it places them in a chunk, its reference point is the
 * full box center of the first piece, while Minecraft's uses that center's x and z with the box's
 * minimum y.
 */
public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null, List.of());

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /** The box holding every piece. */
    public BoundingBox getBoundingBox() {
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece piece : pieces) box = box.encapsulating(piece.getBoundingBox());
        return box;
    }

    /** Lets each piece that reaches into this chunk write its blocks there. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox chunkBB, ChunkPos chunk) {
        if (!isValid()) return;
        var reference = pieces.get(0).getBoundingBox().getCenter();
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBB)) {
                piece.postProcess(level, structureManager, generator, random, chunkBB, chunk, reference);
            }
        }
    }
}
