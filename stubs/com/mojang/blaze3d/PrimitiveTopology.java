// Stand-in for Mojang's PrimitiveTopology.
package com.mojang.blaze3d;

public class PrimitiveTopology {
}
