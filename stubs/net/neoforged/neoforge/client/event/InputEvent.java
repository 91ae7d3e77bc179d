// Stand-in for NeoForge's InputEvent.
package net.neoforged.neoforge.client.event;

public class InputEvent {
    public static class InteractionKeyMappingTriggered {
    }
}
