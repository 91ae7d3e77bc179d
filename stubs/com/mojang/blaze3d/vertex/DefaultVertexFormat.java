// Stand-in for Mojang's DefaultVertexFormat: the vertex layouts a pipeline names.
package com.mojang.blaze3d.vertex;

public enum DefaultVertexFormat {
    ENTITY
}
