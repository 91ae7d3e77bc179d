// Stand-in for NeoForge's ServerStartedEvent.
package net.neoforged.neoforge.event.server;

public class ServerStartedEvent {
}
