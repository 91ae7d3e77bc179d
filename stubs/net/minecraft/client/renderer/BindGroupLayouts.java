// Stand-in for Minecraft's BindGroupLayouts.
package net.minecraft.client.renderer;

public class BindGroupLayouts {
}
