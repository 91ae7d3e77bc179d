// Stand-in for Minecraft's Heightmap: which blocks count as the top of a column for each kind of height.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /**
     * Three of Minecraft's six types; valueOf of the other names throws here.
     */
    public enum Types {
        /** Any block. */
        WORLD_SURFACE_WG,
        /** Blocks that stop movement, and fluids. */
        MOTION_BLOCKING,
        /** As MOTION_BLOCKING, leaves left out. */
        MOTION_BLOCKING_NO_LEAVES;

        public boolean counts(BlockGetter level, BlockPos pos, BlockState state) {
            boolean blocking = !state.getCollisionShape(level, pos).isEmpty() || !state.getFluidState().isEmpty();
            return switch (this) {
                case WORLD_SURFACE_WG -> !state.isAir();
                case MOTION_BLOCKING -> blocking;
                case MOTION_BLOCKING_NO_LEAVES -> blocking && !state.is(BlockTags.LEAVES);
            };
        }
    }
}
