// Stand-in for Minecraft's WorldData: the saved world's data, holding the overworld's settings (where the world spawn is kept).
package net.minecraft.world.level.storage;

public record WorldData(ServerLevelData overworldData) {
}
