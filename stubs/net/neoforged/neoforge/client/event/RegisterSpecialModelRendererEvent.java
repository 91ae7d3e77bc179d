// Stand-in for NeoForge's RegisterSpecialModelRendererEvent.
package net.neoforged.neoforge.client.event;

public class RegisterSpecialModelRendererEvent {
}
