// Stand-in for Minecraft's RandomizableContainer: a container block entity filled from a loot table; the static helper sets it on the one at a position.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

public interface RandomizableContainer {
    void setLootTable(@Nullable ResourceKey<LootTable> lootTable, long seed);

    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> lootTable) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container) {
            container.setLootTable(lootTable, random.nextLong());
        }
    }
}
