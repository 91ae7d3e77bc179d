// Stand-in for NeoForge's RegisterRenderStateModifiersEvent.
package net.neoforged.neoforge.client.renderstate;

public class RegisterRenderStateModifiersEvent {
}
