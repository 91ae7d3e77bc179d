// Stand-in for Minecraft's ServerLevelAccessor: a server-side level view (the level itself or a world-gen region) that spawn rules and world generation read and write.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface ServerLevelAccessor extends LevelReader, LevelHeightAccessor {
    ServerLevel getLevel();

    Difficulty getDifficulty();

    RandomSource getRandom();

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    int getHeight(Heightmap.Types type, int x, int z);

    boolean canSeeSky(BlockPos pos);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }
}
