// Stand-in for Minecraft's MapColor: the named colours the mod's blocks show on maps (stored, nothing draws maps).
package net.minecraft.world.level.material;

public record MapColor(String name) {
    public static final MapColor WOOD = new MapColor("wood");
    public static final MapColor PLANT = new MapColor("plant");
    public static final MapColor METAL = new MapColor("metal");
    public static final MapColor TERRACOTTA_WHITE = new MapColor("terracotta_white");
    public static final MapColor TERRACOTTA_LIGHT_GRAY = new MapColor("terracotta_light_gray");
    public static final MapColor TERRACOTTA_ORANGE = new MapColor("terracotta_orange");
    public static final MapColor TERRACOTTA_BROWN = new MapColor("terracotta_brown");
    public static final MapColor COLOR_LIGHT_GRAY = new MapColor("color_light_gray");
    public static final MapColor COLOR_GRAY = new MapColor("color_gray");
    public static final MapColor COLOR_BLACK = new MapColor("color_black");
}
