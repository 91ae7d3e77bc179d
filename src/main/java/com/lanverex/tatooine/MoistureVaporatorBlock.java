package com.lanverex.tatooine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jspecify.annotations.Nullable;

/**
 * The moisture vaporator, two blocks high and placed whole by its double-high item. Only the lower
 * half carries the VaporatorBlockEntity that keeps the farmland around it wet; breaking either
 * half takes the other one with it.
 */
public class MoistureVaporatorBlock extends Block implements EntityBlock {
    /**
     * Both halves are this same block; HALF is the only thing that tells them apart.
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public MoistureVaporatorBlock(Properties properties) {
        super(properties);
        // A new state defaults to the lower half, the half that carries the block entity.
        registerDefaultState(stateDefinition.any().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The upper half gets no block entity, so each vaporator has exactly one
        // VaporatorBlockEntity.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new VaporatorBlockEntity(pos, state) : null;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The other half is removed without drops; the half being broken is the one that counts.
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        // Only a block that is still this vaporator is removed, so a different block in the
        // neighbouring spot is left alone.
        if (level.getBlockState(other).is(this)) {
            level.removeBlock(other, false);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
