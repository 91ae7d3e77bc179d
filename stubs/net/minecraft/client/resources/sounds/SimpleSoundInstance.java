// Stand-in for Minecraft's SimpleSoundInstance: a one-shot sound and its pitch (recorded by the sound manager, not heard).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float pitch;

    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        // Only location and pitch are kept; Minecraft keeps every argument.
        this.location = location;
        this.pitch = pitch;
    }

    /** A click of the GUI: not placed in the world. */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value().location(), SoundSource.UI, 0.25F, pitch, SoundInstance.createUnseededRandom(),
                false, 0, Attenuation.NONE, 0, 0, 0, true);
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    public float getPitch() {
        return pitch;
    }
}
