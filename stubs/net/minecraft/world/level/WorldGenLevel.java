// Stand-in for Minecraft's WorldGenLevel: what structure pieces and features write into (a ServerLevel or a WorldGenRegion over one).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
