// Stand-in for NeoForge's LevelEvent.
package net.neoforged.neoforge.event.level;

public class LevelEvent {
    public static class CreateSpawnPosition {
    }
}
