// Stand-in for Minecraft's PlayerSpawnFinder.
package net.minecraft.server.level;

public class PlayerSpawnFinder {
}
