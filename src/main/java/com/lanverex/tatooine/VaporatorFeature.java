/*
 * Places one to three vaporators in the chunk holding the feature origin during world generation.
 * Each spot is offset randomly from the origin, clamped inside the chunk and skipped if it is near
 * an earlier one or on unsuitable ground. Every spot that passes is built through a single Build
 * covering that chunk.
 */
package com.lanverex.tatooine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class VaporatorFeature extends Feature<NoneFeatureConfiguration> {
    public VaporatorFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();

        // Masking the low four bits gives the chunk's corner, also for negatives: x = 37 gives 32
        // and x = -5 gives -16.
        int cx = origin.getX() & ~15;
        int cz = origin.getZ() & ~15;
        BoundingBox chunk = new BoundingBox(cx, level.getMinY(), cz, cx + 15, level.getMaxY(), cz + 15);
        // The Build is anchored at the chunk corner with no rotation, so placements below pass
        // coordinates relative to that corner.
        Build build = new Build(level, context.chunkGenerator(), level.getLevel().getChunkSource().randomState(), chunk, new BlockPos(cx, 0, cz), Rotation.NONE, random.nextLong(), new int[0]);

        List<int[]> placed = new ArrayList<>();

        int count = 1 + random.nextInt(3);
        for (int i = 0; i < count; i++) {
            // The first vaporator sits on the origin and each later one is offset by -5 to 5 on
            // each axis.
            int x = origin.getX() + (i == 0 ? 0 : random.nextInt(11) - 5);
            int z = origin.getZ() + (i == 0 ? 0 : random.nextInt(11) - 5);

            // Clamping keeps a one-block margin inside the chunk; with cx = 32, x stays within 33
            // to 46.
            x = Mth.clamp(x, cx + 1, cx + 14);
            z = Mth.clamp(z, cz + 1, cz + 14);

            if (crowded(placed, x, z)) continue;
            if (!natural(context, x, z)) continue;

            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            Places.vaporator(build, x - cx, y, z - cz);
            placed.add(new int[]{x, z});
        }

        // Returns true only if at least one vaporator was built.
        return !placed.isEmpty();
    }

    /**
     * A spot is too close when it lies within 2 blocks of an earlier one on both axes, a 5 by 5
     * square around each placement.
     */
    private static boolean crowded(List<int[]> placed, int x, int z) {
        for (int[] p : placed) {
            if (Math.abs(p[0] - x) < 3 && Math.abs(p[1] - z) < 3) return true;
        }

        return false;
    }

    /**
     * Accepts a column only if its top block is sand, sandstone or smooth quartz with a sturdy
     * upper face, and the surface sits near the generated terrain height.
     */
    private static boolean natural(FeaturePlaceContext<NoneFeatureConfiguration> context, int x, int z) {
        WorldGenLevel level = context.level();

        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        // The heightmap gives the first free block, so the ground block is one below it.
        BlockPos top = new BlockPos(x, y - 1, z);
        BlockState state = level.getBlockState(top);
        if (!state.is(Blocks.SAND) && !state.is(Blocks.SANDSTONE) && !state.is(Blocks.SMOOTH_QUARTZ)) return false;
        if (!state.isFaceSturdy(level, top, Direction.UP)) return false;

        // Reject spots where the surface differs from the generator's base terrain height
        int baseline = context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, level.getLevel().getChunkSource().randomState());
        // For example, a surface at 70 with a baseline of 73 differs by 3 and is rejected.
        return Math.abs(y - baseline) <= 2;
    }
}
