// Stand-in for Minecraft's FeaturePlaceContext: where a feature is placed, into what, with which random and settings.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Minecraft's context also carries an optional top feature.
 */
public record FeaturePlaceContext<FC extends FeatureConfiguration>(WorldGenLevel level, ChunkGenerator chunkGenerator,
                                                                   RandomSource random, BlockPos origin, FC config) {
}
