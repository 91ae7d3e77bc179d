// Stand-in for Minecraft's SoundEvent: a sound named by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Only the id is kept; no fixed hearing range.
 */
public final class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    public Identifier location() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
