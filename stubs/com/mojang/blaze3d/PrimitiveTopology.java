// Stand-in for Mojang's PrimitiveTopology: how a pipeline groups its vertices.
package com.mojang.blaze3d;

public enum PrimitiveTopology {
    QUADS
}
