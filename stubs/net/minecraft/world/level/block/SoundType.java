// Stand-in for Minecraft's SoundType: the named sound set of a block (stored; block sounds are not played here).
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType POLISHED_DEEPSLATE = new SoundType("polished_deepslate");
    public static final SoundType SWEET_BERRY_BUSH = new SoundType("sweet_berry_bush");
}
