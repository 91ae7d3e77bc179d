// Stand-in for Minecraft's MapColor: the named colours the mod's blocks name for maps (not kept, nothing draws maps).
package net.minecraft.world.level.material;

public enum MapColor {
    WOOD, PLANT, METAL, TERRACOTTA_WHITE, TERRACOTTA_LIGHT_GRAY, TERRACOTTA_ORANGE, TERRACOTTA_BROWN,
    COLOR_LIGHT_GRAY, COLOR_GRAY, COLOR_BLACK
}
