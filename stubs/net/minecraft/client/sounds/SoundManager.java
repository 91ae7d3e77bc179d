// Stand-in for Minecraft's SoundManager: keeps the sounds playing (nothing is heard), ticks the tickable ones and drops stopped ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Every sound ever played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        active.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Stops every sound. */
    public void stop() {
        active.clear();
    }

    /** One client tick: ticks each playing tickable sound; the ones that stopped are dropped. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) active.remove(sound);
            }
        }
    }
}
