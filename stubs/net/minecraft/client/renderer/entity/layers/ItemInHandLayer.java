// Stand-in for Minecraft's ItemInHandLayer.
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer<T, U> {
}
