// Stand-in for Minecraft's BlockEntity: per-block data at a position; the level sets its level and state, calls onLoad, and marks it removed.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected @Nullable Level level;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** The level keeps this up to date when the state at the position changes but the block stays. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Called by the level once the block entity is in it. */
    public void onLoad() {
    }

    public boolean isRemoved() {
        return remove;
    }

    /** Called by the level when the block is replaced or removed. */
    public void setRemoved() {
        this.remove = true;
    }

    public void onChunkUnloaded() {
    }
}
