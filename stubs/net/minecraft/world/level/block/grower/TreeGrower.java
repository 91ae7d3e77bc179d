// Stand-in for Minecraft's TreeGrower: names the configured tree feature a sapling grows into and places it from the level's registry.
package net.minecraft.world.level.block.grower;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** Only the plain tree is grown: the 2x2 (mega) and flowering variants are not stood in. */
public final class TreeGrower {
    private final Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree;

    public TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree,
                      Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers) {
        this.tree = tree;
    }

    /** Places the tree feature at pos (over the sapling); false if there is none or it did not fit. */
    public boolean growTree(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
        // Minecraft clears the sapling first and restores it on failure; this stub leaves it.
        return tree.flatMap(key -> level.registryAccess().lookup(Registries.CONFIGURED_FEATURE).flatMap(features -> features.get(key)))
                .map(feature -> feature.value().place(level, generator, random, pos))
                .orElse(false);
    }
}
