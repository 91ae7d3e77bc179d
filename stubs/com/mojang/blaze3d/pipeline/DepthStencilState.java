// Stand-in for Mojang's DepthStencilState.
package com.mojang.blaze3d.pipeline;

public class DepthStencilState {
}
