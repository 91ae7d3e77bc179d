package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.tatooine.CantinaBandBlock;
import com.lanverex.tatooine.CantinaBandBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/**
 * Loops the cantina theme near a playing band: one tickable instance per sounding band,
 * started in range and stopped by the instance itself when the band stops playing, is
 * removed, or the player leaves range.
 */
public final class CantinaMusic {
    /**
     * Starting inside 28 blocks and stopping only past 40 leaves a gap, so a player near one edge
     * does not toggle the loop each tick.
     */
    private static final double START = 28D;
    private static final double STOP = 40D;

    private CantinaMusic() {}

    /** Starts a loop for the band when enabled, in range and no loop is active yet */
    public static void tick(final CantinaBandBlockEntity band, final boolean enabled) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // A loop that stopped itself, or that the sound manager dropped, no longer counts, so a
        // fresh one can start the next tick.
        if (band.playing instanceof Loop loop && !loop.isStopped() && mc.getSoundManager().isActive(loop)) {
            return;
        }
        double x = band.getBlockPos().getX() + 0.5D;
        double y = band.getBlockPos().getY() + 0.5D;
        double z = band.getBlockPos().getZ() + 0.5D;
        if (enabled && mc.player.distanceToSqr(x, y, z) < START * START) {
            Loop loop = new Loop(band, x, y, z);
            // Stored before play so the next tick sees it and does not start a second loop for the
            // same band.
            band.playing = loop;
            mc.getSoundManager().play(loop);
        }
    }

    private static final class Loop extends AbstractTickableSoundInstance {
        private final CantinaBandBlockEntity band;

        Loop(final CantinaBandBlockEntity band, final double x, final double y, final double z) {
            super(Lightsaber.CANTINA_MUSIC.get(), SoundSource.RECORDS, SoundInstance.createUnseededRandom());
            this.band = band;
            // Zero delay makes the loop restart at once with no pause between passes.
            this.looping = true;
            this.delay = 0;
            this.volume = 1F;
            // Linear falloff means the volume drops steadily with distance instead of holding full
            // volume up close.
            this.attenuation = Attenuation.LINEAR;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public void tick() {
            Minecraft mc = Minecraft.getInstance();
            // A block without the PLAYING property counts as not playing, so the loop stops rather
            // than throwing.
            boolean enabled = band.getBlockState().hasProperty(CantinaBandBlock.PLAYING)
                    && band.getBlockState().getValue(CantinaBandBlock.PLAYING);
            if (band.isRemoved() || !enabled || mc.player == null
                    || mc.player.distanceToSqr(x, y, z) > STOP * STOP) {
                stop();
            }
        }
    }
}
