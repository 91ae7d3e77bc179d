// Stand-in for NeoForge's LevelTickEvent.
package net.neoforged.neoforge.event.tick;

public class LevelTickEvent {
    public static class Post {
    }
}
