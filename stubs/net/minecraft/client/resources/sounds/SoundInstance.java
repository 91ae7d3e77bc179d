// Stand-in for Minecraft's SoundInstance: a sound the client's sound manager plays (nothing is heard; the manager records it).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    /** The sound event's id. */
    Identifier getLocation();

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }
}
