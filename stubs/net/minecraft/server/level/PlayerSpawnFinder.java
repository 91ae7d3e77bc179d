// Stand-in for Minecraft's PlayerSpawnFinder: the first column of a chunk with firm, dry ground and room for a player above it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class PlayerSpawnFinder {
    private PlayerSpawnFinder() {
    }

    /** The spot above such ground, or null when no column of the (loaded) chunk has one. */
    public static BlockPos getSpawnPosInChunk(ServerLevel level, ChunkPos chunk) {
        level.getChunk(chunk.x, chunk.z);
        for (int x = chunk.getMinBlockX(); x <= chunk.getMaxBlockX(); x++) {
            for (int z = chunk.getMinBlockZ(); z <= chunk.getMaxBlockZ(); z++) {
                BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                BlockState ground = level.getBlockState(top.below());
                if (ground.getCollisionShape(level, top.below()).isFullBlock() && ground.getFluidState().isEmpty()
                        && level.getBlockState(top).isAir() && level.getBlockState(top.above()).isAir()) {
                    return top;
                }
            }
        }
        return null;
    }
}
