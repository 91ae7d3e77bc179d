// Stand-in for Minecraft's SkyRenderer.
package net.minecraft.client.renderer;

public class SkyRenderer {
}
