// Stand-in for NeoForge's RegisterRenderPipelinesEvent.
package net.neoforged.neoforge.client.event;

public class RegisterRenderPipelinesEvent {
}
