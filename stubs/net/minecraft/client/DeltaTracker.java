// Stand-in for Minecraft's DeltaTracker: the fraction of a tick elapsed at this frame (set by the run, 0 by default).
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    /**
     * runsNormally is ignored here; in Minecraft, false while the game is paused gives the tick
     * fraction held at the pause.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
