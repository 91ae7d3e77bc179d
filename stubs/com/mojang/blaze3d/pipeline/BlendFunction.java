// Stand-in for Mojang's BlendFunction: how a pipeline blends its colour.
package com.mojang.blaze3d.pipeline;

public enum BlendFunction {
    TRANSLUCENT
}
