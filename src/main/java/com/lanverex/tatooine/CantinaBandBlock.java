package com.lanverex.tatooine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The band on the cantina's bandstand. Using it starts or stops the music; the block state's
 * PLAYING value is all the clients need, the music itself is played by the block entity's client
 * ticker.
 */
public class CantinaBandBlock extends Block implements EntityBlock {
	public static final BooleanProperty PLAYING = BooleanProperty.create("playing");

	public CantinaBandBlock(Properties properties) {
		super(properties);
		// A band placed by hand or by the town generator starts silent.
		registerDefaultState(stateDefinition.any().setValue(PLAYING, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// PLAYING must be in the definition before the constructor sets its default.
		builder.add(PLAYING);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CantinaBandBlockEntity(pos, state);
	}

	/**
	 * Only the client ticks the band: its ticker drives CantinaMusic, which is client code, so the
	 * server gets no ticker at all.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Only the band's own entity type gets the ticker; the cast holds because that type was
		// just compared.
		return level.isClientSide() && type == TatooineBlocks.CANTINA_BAND_ENTITY.get()
			? (BlockEntityTicker<T>) (BlockEntityTicker<CantinaBandBlockEntity>) CantinaBandBlockEntity::clientTick
			: null;
	}

	/** Any player using the band toggles it; the server decides, the state change reaches the clients. */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// Only the server toggles; the new state reaches the clients, whose ticker then starts or
		// stops the music.
		if (!level.isClientSide()) {
			// UPDATE_ALL also sends the change to the clients, which is how they learn of it.
			level.setBlock(pos, state.setValue(PLAYING, !state.getValue(PLAYING)), Block.UPDATE_ALL);
		}
		// Both sides report SUCCESS, so the client does not pass the use on while the server
		// decides.
		return InteractionResult.SUCCESS;
	}
}
