// Stand-in for Minecraft's BindGroupLayouts: the uniform and sampler groups a pipeline binds.
package net.minecraft.client.renderer;

public enum BindGroupLayouts {
    MATRICES_PROJECTION, SAMPLER0
}
