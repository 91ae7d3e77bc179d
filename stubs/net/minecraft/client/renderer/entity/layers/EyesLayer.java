// Stand-in for Minecraft's EyesLayer.
package net.minecraft.client.renderer.entity.layers;

public class EyesLayer<T> {
}
