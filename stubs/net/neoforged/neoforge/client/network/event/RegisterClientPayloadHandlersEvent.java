// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent.
package net.neoforged.neoforge.client.network.event;

public class RegisterClientPayloadHandlersEvent {
}
