// Stand-in for NeoForge's RegisterCustomEnvironmentEffectRendererEvent.
package net.neoforged.neoforge.client.event;

public class RegisterCustomEnvironmentEffectRendererEvent {
}
