/*
 * Places a fallen petrified trunk in a hollow, with an optional stump and loose pieces. The
 * placement column is first pulled into the chunk interior, then Hollows.inHollow must accept it
 * or nothing is placed. Each trunk block is set on the surface of its own column through surface,
 * so the trunk follows the terrain. Placement fails if no trunk block fits; otherwise the stump
 * and the scattered pieces are added and the method succeeds.
 */
package com.lanverex.tatooine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Fallen petrified trunks in the hollows, sometimes with an upright stump
 * and a few loose pieces nearby.
 */
public class PetrifiedLogFeature extends Feature<NoneFeatureConfiguration> {

    public PetrifiedLogFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        int chunkMinX = context.origin().getX() & ~15;
        int chunkMinZ = context.origin().getZ() & ~15;
        // Clamping to 4..11 keeps every trunk block (offsets -3..3 at most) and the stump (offset
        // -4) within chunk columns 0..15.
        int cx = Mth.clamp(context.origin().getX(), chunkMinX + 4, chunkMinX + 11);
        int cz = Mth.clamp(context.origin().getZ(), chunkMinZ + 4, chunkMinZ + 11);

        if (!Hollows.inHollow(context.chunkGenerator(), level, cx, cz)) {
            return false; // Petrified logs are only placed in hollows.
        }

        // A fallen trunk lying along the ground on the east or south axis.
        Direction along = random.nextBoolean() ? Direction.EAST : Direction.SOUTH;
        int length = 3 + random.nextInt(5);
        // Integer division centres the trunk on the column: length 3 gives start -1 and blocks at
        // -1..1, while length 7 gives start -3 and blocks at -3..3.
        int start = -length / 2;
        BlockState log = TatooineBlocks.PETRIFIED_LOG.get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, along.getAxis());
        int placed = 0;
        for (int k = start; k < start + length; k++) {
            int x = cx + along.getStepX() * k;
            int z = cz + along.getStepZ() * k;
            BlockPos pos = surface(level, x, z);
            if (pos != null) {
                // One in three log blocks lies sunk one block into the ground.
                BlockPos at = random.nextInt(3) == 0 ? pos.below() : pos;
                level.setBlock(at, log, Block.UPDATE_CLIENTS);
                placed++;
            }
        }
        // Only the trunk counts: if every trunk column failed the surface check, the stump and the
        // pieces are skipped.
        if (placed == 0) {
            return false;
        }

        if (random.nextFloat() < 0.6f) {
            // start - 1 is one step before the first trunk block, along the same axis.
            int x = cx + along.getStepX() * (start - 1);
            int z = cz + along.getStepZ() * (start - 1);
            BlockPos pos = surface(level, x, z);
            if (pos != null) {
                // A short upright stump just before the start of the trunk.
                BlockState upright = TatooineBlocks.PETRIFIED_LOG.get().defaultBlockState();
                // One or two blocks, stacked upward from the surface position.
                int tall = 1 + random.nextInt(2);
                for (int y = 0; y < tall; y++) {
                    level.setBlock(pos.above(y), upright, Block.UPDATE_CLIENTS);
                }
            }
        }

        // A few loose log pieces scattered around the trunk, kept inside the chunk.
        for (int i = random.nextInt(3); i > 0; i--) {
            // The offset spans -3..3 and is clamped into the chunk, so no write leaves the current
            // chunk.
            int x = Mth.clamp(cx + random.nextInt(7) - 3, chunkMinX, chunkMinX + 15);
            int z = Mth.clamp(cz + random.nextInt(7) - 3, chunkMinZ, chunkMinZ + 15);
            BlockPos pos = surface(level, x, z);
            if (pos != null) {
                Direction.Axis axis = Direction.Axis.values()[random.nextInt(3)];
                level.setBlock(pos, TatooineBlocks.PETRIFIED_LOG.get().defaultBlockState()
                        .setValue(RotatedPillarBlock.AXIS, axis), Block.UPDATE_CLIENTS);
            }
        }
        return true;
    }

    private static BlockPos surface(WorldGenLevel level, int x, int z) {
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), z);
        // Null means the column is skipped: the block below must be natural ground and the
        // position itself must be air.
        return Hollows.naturalGround(level.getBlockState(pos.below())) && level.getBlockState(pos).isAir() ? pos : null;
    }
}
