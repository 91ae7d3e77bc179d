// Stand-in for Mojang's VertexConsumer: records each vertex (position, colour, light, normal) in a list a test can read.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
    /** One recorded vertex; light is packed as u | v << 16 (texture coordinates and overlay are not kept: nothing reads them). */
    public static final class Vertex {
        public float x, y, z, normalX, normalY, normalZ;
        public int color = -1, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex current() {
        return vertices.getLast();
    }

    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertices.add(vertex);
        return this;
    }

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f p = pose.pose().transformPosition(new Vector3f(x, y, z));
        return addVertex(p.x, p.y, p.z);
    }

    public VertexConsumer setColor(int argb) {
        current().color = argb;
        return this;
    }

    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return setColor(alpha << 24 | red << 16 | green << 8 | blue);
    }

    /**
     * Texture coordinates are dropped here, unlike Minecraft's consumers, which write them into
     * the vertex.
     */
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    public VertexConsumer setUv2(int u, int v) {
        return setLight(u & 0xFFFF | v << 16);
    }

    /**
     * The overlay is dropped here, unlike Minecraft, which stores it in the vertex.
     */
    public VertexConsumer setOverlay(int packed) {
        return this;
    }

    public VertexConsumer setLight(int packed) {
        current().light = packed;
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        current().normalX = x;
        current().normalY = y;
        current().normalZ = z;
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
        if (n.lengthSquared() > 0) n.normalize();
        return setNormal(n.x, n.y, n.z);
    }
}
