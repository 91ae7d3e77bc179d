// Stand-in for Minecraft's SlabBlock: a half block with its SLAB_TYPE (bottom by default).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft also adds waterlogged.
        builder.add(BlockStateProperties.SLAB_TYPE);
    }
}
