// Stand-in for Minecraft's WorldBorder: the default square around 0, 0 that positions are kept inside.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double HALF_SIZE = 2.9999984E7;

    /** The block holding the point, moved inside the border on x and z. */
    public BlockPos clampToBounds(double x, double y, double z) {
        return BlockPos.containing(Math.clamp(x, -HALF_SIZE, HALF_SIZE - 1), y, Math.clamp(z, -HALF_SIZE, HALF_SIZE - 1));
    }
}
