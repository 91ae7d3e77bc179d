package com.lanverex.tatooine;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Shared geography helpers for the hollow features. */
final class Hollows {
    private Hollows() {}

    /**
     * Probes lie 10 blocks out at every 45 degrees; rounding puts the diagonal probes at (7, 7).
     */
    private static final int PROBE = 10;
    private static final int DEPTH = 4;

    /**
     * A rough hollow membership test: the generator's base height at eight
     * points PROBE blocks around this column averages at least DEPTH blocks
     * above the column itself.
     */
    static boolean inHollow(ChunkGenerator generator, WorldGenLevel level, int x, int z) {
        RandomState randomState = level.getLevel().getChunkSource().randomState();
        int here = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
        int sum = 0;
        for (int k = 0; k < 8; k++) {
            double angle = k * Math.PI / 4;
            sum += generator.getBaseHeight(x + (int) Math.round(Math.cos(angle) * PROBE), z + (int) Math.round(Math.sin(angle) * PROBE), Heightmap.Types.WORLD_SURFACE_WG, level, randomState);
        }
        // For example, if the probes average 70 and the column is at 65, the difference is 5 and
        // the column counts as in a hollow.
        return (double) sum / 8 - here >= DEPTH;
    }

    /** Natural ground that the hollow features may be placed on. */
    static boolean naturalGround(BlockState state) {
        return state.is(BlockTags.SAND) || state.is(Blocks.SANDSTONE) || state.is(Blocks.RED_SANDSTONE)
                || state.is(BlockTags.TERRACOTTA) || state.is(Blocks.STONE) || state.is(Blocks.GRAVEL)
                || state.is(BlockTags.DIRT) || state.is(Blocks.GRASS_BLOCK);
    }
}
