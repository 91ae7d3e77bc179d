// Stand-in for NeoForge's AvatarRenderStateModifier.
package net.neoforged.neoforge.client.renderstate;

public class AvatarRenderStateModifier {
}
