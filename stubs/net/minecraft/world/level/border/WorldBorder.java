// Stand-in for Minecraft's WorldBorder: a square around a centre that positions are kept inside.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private final double centerX = 0;
    private final double centerZ = 0;
    private final double size = 5.9999968E7;

    /** The block holding the point, moved inside the border on x and z. */
    public BlockPos clampToBounds(double x, double y, double z) {
        double half = size / 2;
        return BlockPos.containing(Math.clamp(x, centerX - half, centerX + half - 1), y, Math.clamp(z, centerZ - half, centerZ + half - 1));
    }
}
