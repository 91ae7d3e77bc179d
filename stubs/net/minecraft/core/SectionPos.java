// Stand-in for Minecraft's SectionPos: the 16x16x16 section holding a block.
package net.minecraft.core;

public record SectionPos(int x, int y, int z) {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }
}
