// Stand-in for Minecraft's StairBlock: a stair with facing and half, (the base block's state is not kept).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StairBlock extends Block {
    public StairBlock(BlockState baseState, Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft also adds shape and waterlogged.
        builder.add(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.HALF);
    }
}
