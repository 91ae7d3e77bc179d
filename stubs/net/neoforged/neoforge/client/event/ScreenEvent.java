// Stand-in for NeoForge's ScreenEvent.
package net.neoforged.neoforge.client.event;

public class ScreenEvent {
    public static class Render {
    }
}
