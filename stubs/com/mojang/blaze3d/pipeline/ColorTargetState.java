// Stand-in for Mojang's ColorTargetState: a pipeline's colour output and how it is blended.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blend) {
}
