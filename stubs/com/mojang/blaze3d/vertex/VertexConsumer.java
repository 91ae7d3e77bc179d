// Stand-in for Mojang's VertexConsumer.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
