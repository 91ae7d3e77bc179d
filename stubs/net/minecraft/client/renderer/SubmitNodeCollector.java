// Stand-in for Minecraft's SubmitNodeCollector.
package net.minecraft.client.renderer;

public class SubmitNodeCollector {
}
