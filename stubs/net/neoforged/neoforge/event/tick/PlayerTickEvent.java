// Stand-in for NeoForge's PlayerTickEvent.
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
    public static class Post {
    }
}
