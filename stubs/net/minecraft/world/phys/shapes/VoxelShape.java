// Stand-in for Minecraft's VoxelShape: only whether a block's shape is a full cube, empty, or something in between.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape();
    public static final VoxelShape PARTIAL = new VoxelShape();
    public static final VoxelShape EMPTY = new VoxelShape();

    private VoxelShape() {
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isFullBlock() {
        return this == BLOCK;
    }
}
