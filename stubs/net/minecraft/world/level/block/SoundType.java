// Stand-in for Minecraft's SoundType: the named sound sets the mod's blocks name (not kept; block sounds are not played here).
package net.minecraft.world.level.block;

public enum SoundType {
    /**
     * Minecraft has more.
     */
    WOOD, GRASS, STONE, METAL, POLISHED_DEEPSLATE, SWEET_BERRY_BUSH
}
