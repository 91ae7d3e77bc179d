// Stand-in for Minecraft's RenderSetup.
package net.minecraft.client.renderer.rendertype;

public class RenderSetup {
}
