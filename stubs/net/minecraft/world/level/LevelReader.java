// Stand-in for Minecraft's LevelReader: a readable level, as block survival checks (canSurvive) take it.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
