// Stand-in for Mojang's CompareOp: the depth test a pipeline uses.
package com.mojang.blaze3d.platform;

public enum CompareOp {
    LESS_THAN_OR_EQUAL, GREATER_THAN_OR_EQUAL
}
