// Stand-in for Mojang's BlendFunction.
package com.mojang.blaze3d.pipeline;

public class BlendFunction {
}
