// Stand-in for Minecraft's DifficultyInstance: the difficulty in effect where a mob spawns (not kept: nothing reads it).
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(Difficulty difficulty) {
    }
}
