// Stand-in for Mojang's ColorTargetState.
package com.mojang.blaze3d.pipeline;

public class ColorTargetState {
}
