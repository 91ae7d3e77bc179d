// Stand-in for Mojang's ColorTargetState: a pipeline's colour output, optionally blended.
package com.mojang.blaze3d.pipeline;

import org.jspecify.annotations.Nullable;

public record ColorTargetState(@Nullable BlendFunction blend) {
    public static final ColorTargetState DEFAULT = new ColorTargetState(null);
}
