package com.lanverex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Emits a mesh-based glow capsule around a blade segment: an octagonal tube between two points, closed at both
 * ends by cones that reach one radius past the end points. Positions are transformed by the pose up front.
 * <p>
 * Besides position and colour, each vertex carries data for the glow shader: the blade length and the axial
 * position in UV0, the offset from the vertex to the nearest axis point (as a 16-bit fraction of the radius) in
 * UV1/UV2, the scale in hundredths in UV2, and the axis direction as its normal.
 */
public final class GlowCapsule {

    /** Radius of the glow at scale 1. */
    private static final float GLOW_RADIUS = 0.30f;

    /** Facets around the shell. */
    private static final int SIDES = 8;

    private GlowCapsule() {
    }

    /**
     * @param from       start of the blade axis
     * @param to         end of the blade axis
     * @param scale      multiplier for the glow radius
     * @param rgb        tint colour
     * @param alpha      0 invisible - 255 fully opaque
     */
    public static void emit(PoseStack.Pose pose, VertexConsumer buffer,
                            Vector3f from, Vector3f to, float scale, int rgb, int alpha) {
        Matrix4f matrix = pose.pose();
        Vector3f start = matrix.transformPosition(new Vector3f(from));
        // Both ends are transformed before measuring, so the length is in posed space and includes
        // any pose scaling.
        Vector3f axis = matrix.transformPosition(new Vector3f(to)).sub(start);
        float length = axis.length();
        // A near-zero length would divide by almost nothing when normalising the axis.
        if (length < 1.0e-4f) {
            return; // too short to define an axis
        }
        axis.div(length);

        // Two unit vectors perpendicular to the axis span the cross-section.
        Vector3f side = Math.abs(axis.y) < 0.9f
                ? new Vector3f(0, 1, 0).cross(axis).normalize()
                : new Vector3f(1, 0, 0).cross(axis).normalize();
        Vector3f up = new Vector3f(axis).cross(side);

        // Scale is stored in UV2 as a short, so it is clamped to 1..32767 hundredths; the radius
        // is rebuilt from that value so geometry and shader agree.
        int scaleHundredths = Math.clamp(Math.round(scale * 100.0f), 1, Short.MAX_VALUE);
        float radius = GLOW_RADIUS * scaleHundredths / 100.0f;

        // Profile rings: {axial distance, ring radius, axial distance of the axis point the offset is measured to}.
        // The ends taper to a point one radius past each end of the blade.
        float[][] ring = {
                {-radius, 0f, 0f}, {0f, radius, 0f},
                {length, radius, length}, {length + radius, 0f, length}
        };

        int red = rgb >> 16 & 0xFF;
        int green = rgb >> 8 & 0xFF;
        int blue = rgb & 0xFF;
        // For example at radius 0.3 an offset of one full radius maps to 32767.
        float toFraction = Short.MAX_VALUE / radius; // offset as a fraction of the radius, in 16-bit range

        for (int level = 0; level + 1 < ring.length; level++) {
            for (int segment = 0; segment < SIDES; segment++) {
                float a0 = segment / (float) SIDES * Mth.TWO_PI;
                float a1 = (segment + 1) / (float) SIDES * Mth.TWO_PI;
                for (int corner = 0; corner < 4; corner++) {
                    // Corners 0 and 1 lie on the current ring and 2 and 3 on the next, giving
                    // quads in winding order.
                    float[] r = ring[corner < 2 ? level : level + 1];
                    float angle = corner == 0 || corner == 3 ? a0 : a1;
                    float ox = (float) Math.cos(angle) * r[1];
                    float oy = (float) Math.sin(angle) * r[1];
                    float px = start.x + axis.x * r[0] + side.x * ox + up.x * oy;
                    float py = start.y + axis.y * r[0] + side.y * ox + up.y * oy;
                    float pz = start.z + axis.z * r[0] + side.z * ox + up.z * oy;
                    // Vector from the vertex to its axis point.
                    int icx = Math.clamp(Math.round(
                            (start.x + axis.x * r[2] - px) * toFraction), -Short.MAX_VALUE, Short.MAX_VALUE);
                    int icy = Math.clamp(Math.round(
                            (start.y + axis.y * r[2] - py) * toFraction), -Short.MAX_VALUE, Short.MAX_VALUE);
                    int icz = Math.clamp(Math.round(
                            (start.z + axis.z * r[2] - pz) * toFraction), -Short.MAX_VALUE, Short.MAX_VALUE);
                    buffer.addVertex(px, py, pz)
                            .setColor(red, green, blue, alpha)
                            .setUv(length, r[2])
                            .setUv1(icx, icy)
                            .setUv2(icz, scaleHundredths)
                            .setNormal(axis.x, axis.y, axis.z);
                }
            }
        }
    }

}
