package com.lanverex.tatooine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * The gnarled tree of the hollows. Each tree is organic rather than symmetric:
 * a crooked trunk climbs from the ground, branches peel off the trunk and
 * terminate in separate leaf clusters, so no two specimens look alike. The
 * shape recipe is a public static so it can be built outside of world
 * generation too.
 */
public class GnarledTreeFeature extends Feature<GnarledTreeFeature.Config> {

    public record Config(boolean lush, boolean canyon) implements FeatureConfiguration {
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("lush", false).forGetter(Config::lush),
                Codec.BOOL.optionalFieldOf("canyon", false).forGetter(Config::canyon)
        ).apply(instance, Config::new));
    }

    public GnarledTreeFeature() {
        super(Config.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<Config> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        boolean worldgen = level instanceof WorldGenRegion;

        // Rounds down to the chunk's minimum block coordinate; for example x = 37 gives 32 and x =
        // -5 gives -16, because the mask also works on negative values.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;
        if (worldgen) {
            // Keep the trunk away from the chunk border and plant on natural
            // ground or not at all.
            int x = Mth.clamp(origin.getX(), chunkMinX + 4, chunkMinX + 11);
            int z = Mth.clamp(origin.getZ(), chunkMinZ + 4, chunkMinZ + 11);
            // Re-plants the trunk base on the world-generation surface height of the clamped
            // column, so the base block sits on the ground rather than at the raw origin.
            origin = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), z);
            if (context.config().canyon() && !Hollows.inHollow(context.chunkGenerator(), level, x, z)) {
                return false;
            }
            // The block under the base must count as natural ground; checking the clamped column
            // keeps this test in line with where the tree is actually placed.
            if (!Hollows.naturalGround(level.getBlockState(origin.below()))) {
                return false;
            }
        }

        Map<BlockPos, BlockState> blocks = shape(random, context.config().lush());

        // Validate the wood footprint before placing anything: logs may only
        // go into air, replaceable blocks or leaves. Leaves are not checked.
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = origin.offset(entry.getKey());
            boolean trunk = entry.getValue().is(TatooineBlocks.GNARLED_LOG.get());
            // Outside world generation every log is checked. During generation, logs that fall
            // outside this chunk are never written, so they are not checked either.
            if (trunk && (!worldgen || !outside(at, chunkMinX, chunkMinZ))) {
                BlockState existing = level.getBlockState(at);
                // The base block is exempt from this check because the second pass always
                // overwrites it.
                if (!at.equals(origin) && !existing.isAir() && !existing.canBeReplaced()
                        && !existing.is(BlockTags.LEAVES)) {
                    return false;
                }
            }
        }
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = origin.offset(entry.getKey());
            if (worldgen && outside(at, chunkMinX, chunkMinZ)) {
                continue; // Only write inside the current chunk during world generation.
            }
            BlockState existing = level.getBlockState(at);
            boolean trunk = entry.getValue().is(TatooineBlocks.GNARLED_LOG.get());
            // Logs may replace leaves but leaves never replace anything solid, so two overlapping
            // crowns keep the wood of both trees.
            if (at.equals(origin) || existing.isAir() || existing.canBeReplaced()
                    || (trunk && existing.is(BlockTags.LEAVES))) {
                // UPDATE_CLIENTS sends the change to clients without a neighbour update, so leaves
                // are not re-ticked while the tree is being built.
                level.setBlock(at, entry.getValue(), Block.UPDATE_CLIENTS);
            }
        }
        return true;
    }

    /**
     * Inclusive bounds of the 16-by-16 chunk column that starts at chunkMinX and chunkMinZ.
     */
    private static boolean outside(BlockPos at, int chunkMinX, int chunkMinZ) {
        return at.getX() < chunkMinX || at.getX() > chunkMinX + 15
                || at.getZ() < chunkMinZ || at.getZ() > chunkMinZ + 15;
    }

    /**
     * Builds a gnarled tree as an offset map from the trunk base (origin at
     * the ZERO block). Snaking trunk, branches ending in their own crowns,
     * organic canopy falloff, and leaf distances computed from the finished
     * shape.
     */
    public static Map<BlockPos, BlockState> shape(RandomSource random, boolean lush) {
        // Insertion order keeps the trunk first, so the later log searches walk the trunk before
        // the branches.
        Map<BlockPos, BlockState> logs = new LinkedHashMap<>();
        Direction lean = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        // Non-lush trees are 4 to 6 blocks tall and lush trees 6 to 8.
        int height = (lush ? 6 : 4) + random.nextInt(3);
        List<BlockPos> trunk = new ArrayList<>();

        // The trunk climbs one block per level and nudges off its axis at
        // random levels, mostly along a single lean direction, at most twice.
        BlockPos pos = BlockPos.ZERO;
        int drift = 0;
        for (int i = 0; i < height; i++) {
            logs.put(pos, log(Direction.Axis.Y));
            trunk.add(pos);
            // The trunk never drifts at the base or the top level, so the root and the crown
            // attachment stay directly on the trunk.
            if (i >= 1 && i < height - 1 && drift < 2 && random.nextFloat() < 0.4f) {
                Direction side = random.nextFloat() < 0.7f ? lean : Direction.Plane.HORIZONTAL.getRandomDirection(random);
                pos = pos.relative(side);
                // The sideways step gets its own horizontal log, so the trunk stays connected
                // before it climbs again.
                logs.put(pos, log(side.getAxis()));
                drift++;
            }
            pos = pos.above();
        }

        BlockPos top = trunk.get(trunk.size() - 1);
        List<BlockPos> tips = new ArrayList<>();
        tips.add(top);

        // Branch directions in random order; the last one is used for the
        // optional basal root.
        List<Direction> sides = new ArrayList<>(Direction.Plane.HORIZONTAL.stream().toList());
        // Collections.shuffle needs a java.util.Random, so it is seeded from the feature's random
        // to keep the result repeatable.
        Collections.shuffle(sides, new Random(random.nextLong()));

        int branches = (lush ? 3 : 2) + random.nextInt(2);
        for (int b = 0; b < branches && b < sides.size(); b++) {
            Direction side = sides.get(b);
            // Branch start is picked from the upper trunk: the top one or two levels when lush,
            // otherwise up to half the trunk down, and never the base entry at index 0.
            BlockPos at = trunk.get(Math.max(1, trunk.size() - 1 - random.nextInt(lush ? 2 : Math.max(1, trunk.size() / 2))));
            int length = 1 + random.nextInt(lush ? 3 : 2);
            for (int i = 0; i < length; i++) {
                at = at.relative(side);
                // After the first step a branch may climb one block, so the first step always
                // stays level with the trunk.
                if (i > 0 && random.nextFloat() < 0.5f) {
                    at = at.above();
                    logs.put(at, log(Direction.Axis.Y));
                } else {
                    logs.put(at, log(side.getAxis()));
                }
            }
            tips.add(at);
        }
        // The root uses the last shuffled side. With 4 sides and at most 4 branches it may share a
        // side with a branch; putIfAbsent keeps any log that is already there.
        if (random.nextFloat() < 0.5f) {
            Direction root = sides.get(sides.size() - 1);
            logs.putIfAbsent(BlockPos.ZERO.relative(root), log(root.getAxis()));
        }

        Map<BlockPos, BlockState> blocks = new HashMap<>(logs);
        List<BlockPos> leaves = new ArrayList<>();
        for (BlockPos tip : tips) {
            // Each branch end is its own crown.
            int radius = lush ? 2 : 1 + (random.nextFloat() < 0.35f ? 1 : 0);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = lush ? 0 : -1; dy <= (lush ? 2 : 1); dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Vertical offsets are scaled by 1.4, which flattens the crown into a
                        // wider than tall ellipsoid.
                        double dist = Math.sqrt(dx * dx + dz * dz + (dy * 1.4) * (dy * 1.4));
                        if (dist > radius + 0.4) {
                            continue;
                        }
                        // Organic falloff with a ragged rim; the top layer of
                        // a lush crown thins out further.
                        float thin = (lush ? 0.3f : 0.38f) * (float) (dist / (radius + 0.4))
                                + (lush && dy == 2 ? 0.25f : 0f);
                        if (random.nextFloat() < thin) {
                            continue;
                        }
                        BlockPos leaf = tip.offset(dx, dy + 1, dz);
                        // Leaves stay above a minimum height (2, or 4 when lush) so low crowns do
                        // not reach the ground, and they never overwrite a log or an earlier leaf.
                        if (leaf.getY() >= (lush ? 4 : 2) && !blocks.containsKey(leaf)) {
                            blocks.put(leaf, TatooineBlocks.GNARLED_LEAVES.get().defaultBlockState());
                            leaves.add(leaf);
                        }
                    }
                }
            }
        }

        // Leaf distances are computed from the whole finished shape; leaves
        // that are not within six steps of any log are dropped.
        Map<BlockPos, Integer> distance = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Breadth-first search from every log at once, so each leaf gets its shortest step count
        // to any log.
        for (BlockPos log : logs.keySet()) {
            distance.put(log, 0);
            queue.add(log);
        }
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            int d = distance.get(at);
            // Search stops at 6 steps; leaves further away keep no distance and are removed below.
            if (d >= 6) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = at.relative(direction);
                BlockState state = blocks.get(next);
                if (state != null && state.getBlock() instanceof LeavesBlock && !distance.containsKey(next)) {
                    distance.put(next, d + 1);
                    queue.add(next);
                }
            }
        }
        for (BlockPos leaf : leaves) {
            Integer d = distance.get(leaf);
            if (d == null) {
                blocks.remove(leaf);
            } else {
                // The clamp to at least 1 is defensive, since leaves always reach the map at
                // distance 1 or more.
                blocks.put(leaf, blocks.get(leaf).setValue(LeavesBlock.DISTANCE, Math.max(1, d)));
            }
        }
        return blocks;
    }

    private static BlockState log(Direction.Axis axis) {
        return TatooineBlocks.GNARLED_LOG.get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, axis);
    }

    static boolean onSoil(BlockState state) {
        return state.is(BlockTags.SAND) || state.is(BlockTags.DIRT) || state.is(Blocks.GRASS_BLOCK);
    }
}
