// Stand-in for Minecraft's WorldgenRandom: the random source a structure draws from, seeded from the world seed and the chunk.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

public class WorldgenRandom extends RandomSource {
    public WorldgenRandom(long seed) {
        super(seed);
    }

    /** The random for a structure start in this chunk of a world with this seed. */
    public static WorldgenRandom forChunk(long seed, ChunkPos chunk) {
        // Minecraft adds these terms to the seed rather than XOR-ing them.
        return new WorldgenRandom(seed ^ (chunk.x * 341873128712L + chunk.z * 132897987541L));
    }
}
