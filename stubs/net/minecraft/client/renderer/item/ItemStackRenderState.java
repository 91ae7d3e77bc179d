// Stand-in for Minecraft's ItemStackRenderState.
package net.minecraft.client.renderer.item;

public class ItemStackRenderState {
}
