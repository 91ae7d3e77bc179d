package com.lanverex.tatooine;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The hubba gourd bush, planted from a gourd. It ripens through AGE 0 to 3 on random ticks; a
 * ripe bush gives one or two gourds when used and drops back to AGE 1, so it fruits again.
 */
public class HubbaBushBlock extends VegetationBlock {
    /**
     * AGE_3 runs from 0 to 3, so RIPE is its top value.
     */
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;
    private static final int RIPE = 3;

    public HubbaBushBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    /** Desert soil: the ground the gnarled tree takes (sand, dirt, grass), where Places plants wild bushes. */
    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return GnarledTreeFeature.onSoil(state);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // A ripe bush stops random ticking until it is picked and drops back to AGE 1.
        return state.getValue(AGE) < RIPE;
    }

    /** About one random tick in five moves the bush one age on. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // One chance in five per tick, so from 0 to ripe takes about fifteen random ticks on
        // average.
        if (age < RIPE && random.nextInt(5) == 0) {
            // UPDATE_CLIENTS redraws the bush without updating its neighbours.
            level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // PASS lets the use go on to the held item, since nothing is ripe.
        if (state.getValue(AGE) < RIPE) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // nextInt(2) is 0 or 1, so one or two gourds.
            popResource(level, pos, new ItemStack(TatooineBlocks.HUBBA_GOURD.get(), 1 + level.getRandom().nextInt(2)));
            // Back to AGE 1, so about ten random ticks before it is ripe again.
            level.setBlock(pos, state.setValue(AGE, 1), Block.UPDATE_CLIENTS);
        }
        return InteractionResult.SUCCESS;
    }
}
