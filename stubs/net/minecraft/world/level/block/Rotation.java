// Stand-in for Minecraft's Rotation: a quarter-turn count about the vertical axis, turning horizontal directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public static Rotation getRandom(RandomSource random) {
        return values()[random.nextInt(values().length)];
    }

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        for (int turn = 0; turn < ordinal(); turn++) direction = direction.getClockWise();
        return direction;
    }
}
