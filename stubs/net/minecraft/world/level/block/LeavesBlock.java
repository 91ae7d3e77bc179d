// Stand-in for Minecraft's LeavesBlock: leaves with their DISTANCE to a log (7 by default); every leaves block is in BlockTags.LEAVES.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class LeavesBlock extends Block {
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;

    protected LeavesBlock(float leafParticleChance, Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(DISTANCE, 7));
        BlockTags.LEAVES.add(this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's leaves also declare PERSISTENT and WATERLOGGED.
        builder.add(DISTANCE);
    }
}
