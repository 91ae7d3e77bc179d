// Stand-in for Mojang's RenderPass.
package com.mojang.blaze3d.systems;

public class RenderPass {
}
