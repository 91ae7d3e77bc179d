// Stand-in for Minecraft's StructureManager: the structure starts placed in one level, looked up by chunk or by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /** The start of this structure kept in the chunk, or null. */
    public StructureStart getStartForStructure(SectionPos section, Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }

    /** The start of this structure with a piece holding the position, or the invalid start. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        // Unlike Minecraft, which follows the chunk's structure references, this scans every start
        // added here.
        for (StructureStart start : starts) {
            if (start.getStructure() != structure) continue;
            for (StructurePiece piece : start.getPieces()) {
                if (piece.getBoundingBox().isInside(pos)) return start;
            }
        }
        return StructureStart.INVALID_START;
    }

    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** Every start placed in the level, in order. */
    public List<StructureStart> starts() {
        return Collections.unmodifiableList(starts);
    }
}
