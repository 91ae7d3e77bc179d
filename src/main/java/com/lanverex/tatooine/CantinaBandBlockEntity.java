package com.lanverex.tatooine;

import com.lanverex.client.CantinaMusic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Block entity for the cantina band; it holds only client-side playback state.
 */
public class CantinaBandBlockEntity extends BlockEntity {
	/** Client-side playback handle, typed loosely */
	public @Nullable Object playing;

	public CantinaBandBlockEntity(BlockPos pos, BlockState state) {
		super(TatooineBlocks.CANTINA_BAND_ENTITY.get(), pos, state);
	}

	/** Updates the band's music each client tick from the block's playing state */
	static void clientTick(Level level, BlockPos pos, BlockState state, CantinaBandBlockEntity band) {
		// Playback follows the block state's PLAYING value, so starting or stopping the music only
		// needs a block state change.
		CantinaMusic.tick(band, state.getValue(CantinaBandBlock.PLAYING));
	}
}
