// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound at a place, ticked by the sound manager until it stops itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected float volume = 1F;
    protected float pitch = 1F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    protected Attenuation attenuation = Attenuation.LINEAR;
    private boolean stopped;

    /**
     * The source and random are dropped in this stub, unlike the game, which keeps both on the
     * sound instance.
     */
    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    public abstract void tick();

    @Override
    public Identifier getLocation() {
        return sound.location();
    }

    public boolean isStopped() {
        return stopped;
    }

    protected final void stop() {
        stopped = true;
    }
}
