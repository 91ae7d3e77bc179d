// Stand-in for Minecraft's LevelHeightAccessor: the lowest and highest block y of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    int getMaxY();
}
