package com.lanverex.tatooine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The gnarled tree's sapling. It grows like any sapling, on random ticks or with bone meal, into
 * whatever its grower names (TatooineBlocks.GNARLED_GROWER: the lightsaber:gnarled_tree feature),
 * and it stands on the same ground the tree itself takes root in.
 */
public class GnarledSaplingBlock extends SaplingBlock {
    public GnarledSaplingBlock(TreeGrower grower, Properties properties) {
        super(grower, properties);
    }

    /** Sand, dirt or grass, as for the tree. */
    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // The same test as the tree's, so changing onSoil changes where both may stand.
        return GnarledTreeFeature.onSoil(state);
    }
}
