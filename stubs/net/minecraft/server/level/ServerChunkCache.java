// Stand-in for Minecraft's ServerChunkCache: a level's loaded chunks (generated on first use) and the generator that makes them.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    /**
     * Unlike Minecraft, chunks here are never unloaded.
     */
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(new ChunkPos(x, z));
    }

    /** The chunk, loaded (its ground written) first if it is not yet. */
    public ChunkAccess getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        ChunkAccess chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = new ChunkAccess(pos);
            chunks.put(pos, chunk);
            generator.fillTerrain(level, chunk);
        }
        return chunk;
    }
}
