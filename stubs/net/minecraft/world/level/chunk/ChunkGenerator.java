// Stand-in for Minecraft's ChunkGenerator: ground of a few layers up to a height (fixed, or given per column) in one biome; decorates a chunk with its biome's features; places structures where asked and finds them through the structure sets that spread them.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.function.IntBinaryOperator;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkGenerator {
    private final IntBinaryOperator groundHeight;
    private final List<BlockState> layers;
    private final Identifier biome;

    /** Ground whose top block is at groundHeight - 1; layers go from the top down; no biome the data knows. */
    public ChunkGenerator(int groundHeight, List<BlockState> layers) {
        this((x, z) -> groundHeight, layers, null);
    }

    /** Ground shaped by groundHeight(x, z): the first free y above the ground of that column; one biome everywhere (its id). */
    public ChunkGenerator(IntBinaryOperator groundHeight, List<BlockState> layers, Identifier biome) {
        this.groundHeight = groundHeight;
        this.layers = List.copyOf(layers);
        this.biome = biome;
    }

    /** The id of the biome everywhere in this world, or null. */
    public Identifier biome() {
        return biome;
    }

    /** The first free y above the generated ground of the column. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        // The heightmap type is ignored here; Minecraft's generators answer per type.
        return groundHeight.applyAsInt(x, z);
    }

    /** Writes the ground layers of a newly loaded chunk into the level, where nothing was set before. */
    public void fillTerrain(ServerLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++) {
            for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++) {
                int top = groundHeight.applyAsInt(x, z) - 1;
                for (int i = 0; i < layers.size(); i++) {
                    BlockPos at = new BlockPos(x, top - i, z);
                    if (level.getBlockState(at).isAir()) level.setBlock(at, layers.get(i), 2);
                }
            }
        }
    }

    /**
     * Tries the structure at the chunk; a valid start is kept in that chunk and the level's structure
     * manager, and each chunk it covers is loaded and gets its part of the blocks.
     */
    private StructureStart tryGenerateStructure(ServerLevel level, Structure structure, ChunkPos chunkPos) {
        StructureStart start = structure.generate(this, level.getChunkSource().randomState(), level.getSeed(), chunkPos, level);
        if (!start.isValid()) return start;
        level.getChunk(chunkPos.x, chunkPos.z).setStartForStructure(structure, start);
        level.structureManager().addStart(start);
        BoundingBox box = start.getBoundingBox();
        WorldgenRandom random = WorldgenRandom.forChunk(level.getSeed(), chunkPos);
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos pos = level.getChunk(cx, cz).getPos();
                BoundingBox chunkBox = new BoundingBox(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ(),
                        pos.getMaxBlockX(), level.getMaxY(), pos.getMaxBlockZ());
                start.placeInChunk(new WorldGenRegion(level), level.structureManager(), this, random, chunkBox, pos);
            }
        }
        return start;
    }

    /**
     * Decorates one chunk: each placed feature that the world's biome (from the registry) lists, step by step, from
     * the chunk's lowest corner, with a random drawn from the world seed, the chunk and the feature's place in the list.
     */
    public void applyBiomeDecoration(ServerLevel level, ChunkPos chunk) {
        if (biome == null) return;
        Registry<PlacedFeature> placed = level.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
        Biome here = level.registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(ResourceKey.create(Registries.BIOME, biome)).value();
        WorldGenRegion region = new WorldGenRegion(level);
        BlockPos origin = new BlockPos(chunk.getMinBlockX(), level.getMinY(), chunk.getMinBlockZ());
        int index = 0;
        for (List<Identifier> step : here.features()) {
            for (Identifier id : step) {
                // Seeded from world seed plus a running index; Minecraft derives it from the
                // chunk's decoration seed, the feature's index and its step.
                placed.getOrThrow(ResourceKey.create(Registries.PLACED_FEATURE, id)).value()
                        .place(region, this, WorldgenRandom.forChunk(level.getSeed() + index++, chunk), origin);
            }
        }
    }

    /**
     * Looks for a start of one of the structures through the structure sets that name it: ring by ring of a set's
     * cells outward from the origin's (up to radius cells away), only each cell's candidate chunk; a start already
     * placed there counts, otherwise the structure is tried there. A structure no set names is never found.
     * Returns the middle of the chunk found, with the structure, or null.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                     BlockPos origin, int radius, boolean skipKnownStructures) {
        Registry<Structure> ids = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Registry<StructureSet> sets = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        ChunkPos center = ChunkPos.containing(origin);
        for (int r = 0; r <= radius; r++) {
            for (Holder<Structure> holder : structures) {
                for (Identifier id : sets.keySet()) {
                    StructureSet set = sets.getValue(id);
                    if (!set.names(ids.getKey(holder.value()))) continue;
                    StructureSet.RandomSpread spread = set.placement();
                    for (int dx = -r; dx <= r; dx++) {
                        for (int dz = -r; dz <= r; dz++) {
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                            ChunkPos pos = spread.candidate(level.getSeed(), spread.cell(center.x) + dx, spread.cell(center.z) + dz);
                            if (found(level, holder.value(), pos, skipKnownStructures)) {
                                return Pair.of(new BlockPos(pos.getMiddleBlockX(), 0, pos.getMiddleBlockZ()), holder);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private boolean found(ServerLevel level, Structure structure, ChunkPos pos, boolean skipKnown) {
        for (StructureStart start : level.structureManager().starts()) {
            if (start.getStructure() == structure && start.getChunkPos().equals(pos)) return !skipKnown;
        }
        return tryGenerateStructure(level, structure, pos).isValid();
    }
}
