// Stand-in for Minecraft's DoubleHighBlockItem: places a two-high block, lower half where clicked and upper half above (both cells must be free).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean placeBlock(Level level, BlockPos pos, BlockState state) {
        BlockPos above = pos.above();
        if (!level.getBlockState(above).canBeReplaced()) return false;
        // Upper half placed here; in Minecraft the block's setPlacedBy places it.
        level.setBlock(above, state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        return super.placeBlock(level, pos, state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
    }
}
