package com.lanverex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3d;

/** Speed-driven motion trail: recent samples of blade base/tip, drawn as a smoothed ribbon whose
 *  strength follows the tip speed and whose UV.y carries each edge's age. */
public final class BladeTrail {
    /**
     * The stored vectors are kept as given, not copied, so callers must not mutate them after
     * recording.
     */
    private record Sample(Vector3d base, Vector3d tip, double time) {}

    private static final double LIFETIME = 0.13;          // how long a sample stays in the trail
    private static final double MIN_SAMPLE_GAP = 0.003;   // samples closer than this are skipped
    private static final double SPEED_START = 3.6;        // tip speed where the trail first shows
    private static final double SPEED_FULL = 13.0;        // tip speed where it is full strength
    private static final int SUBDIVISIONS = 4;            // Catmull-Rom segments between recorded samples

    private final Deque<Sample> samples = new ArrayDeque<>(); // newest first
    private double lastUpdate;

    public double lastUpdate() { return lastUpdate; }

    public void record(Vector3d base, Vector3d tip, double now) {
        lastUpdate = now;
        Sample head = samples.peekFirst();
        // Samples closer than the gap are dropped but lastUpdate still moves, so an idle blade
        // still counts as updated.
        if (head != null && now - head.time < MIN_SAMPLE_GAP) return;
        samples.addFirst(new Sample(base, tip, now));
        while (!samples.isEmpty() && now - samples.peekLast().time > LIFETIME) samples.removeLast();
    }

    public void clear() { samples.clear(); }

    public void emit(PoseStack.Pose pose, VertexConsumer consumer, Vector3d camera, int rgb, double now) {
        // Speed needs two samples, and each quad spans a pair of them.
        if (samples.size() < 2) return;
        List<Sample> s = new ArrayList<>(samples); // newest first: 0 = live position
        // Speed from the two newest samples (tip end is the fast end during swings)
        double dt = Math.max(s.get(0).time - s.get(1).time, 1e-4);
        double speed = s.get(0).tip.distance(s.get(1).tip) / dt;
        // Strength ramps linearly from 0 at speed 3.6 to 1 at 13. Example: speed 8.3 gives 0.5.
        float amp = (float) Math.clamp((speed - SPEED_START) / (SPEED_FULL - SPEED_START), 0.0, 1.0);
        if (amp <= 0.01f) return;

        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Alpha peaks at 200 of 255 at full strength.
        int peakA = Math.round(200 * amp);

        for (int i = 0; i + 1 < s.size(); i++) {
            // Endpoints are repeated for the outer control points, so the curve still runs from
            // the first to the last sample.
            Sample p0 = s.get(Math.max(i - 1, 0));
            Sample p1 = s.get(i);
            Sample p2 = s.get(i + 1);
            Sample p3 = s.get(Math.min(i + 2, s.size() - 1));
            for (int j = 0; j < SUBDIVISIONS; j++) {
                float t0 = j / (float) SUBDIVISIONS;
                float t1 = (j + 1) / (float) SUBDIVISIONS;
                Vector3d b0 = spline(p0.base, p1.base, p2.base, p3.base, t0);
                Vector3d t0v = spline(p0.tip, p1.tip, p2.tip, p3.tip, t0);
                Vector3d b1 = spline(p0.base, p1.base, p2.base, p3.base, t1);
                Vector3d t1v = spline(p0.tip, p1.tip, p2.tip, p3.tip, t1);
                double time0 = p1.time + (p2.time - p1.time) * t0;
                double time1 = p1.time + (p2.time - p1.time) * t1;
                // Age runs 0 at the live sample to 1 at LIFETIME; it is clamped when written to
                // UV.y.
                float age0 = (float) ((now - time0) / LIFETIME);
                float age1 = (float) ((now - time1) / LIFETIME);
                // One quad per segment: the t0 edge at age0, the t1 edge at age1. UV.x 0 = base, 1 = tip.
                vertex(pose, consumer, b0, camera, 0f, age0, r, g, b, peakA);
                vertex(pose, consumer, t0v, camera, 1f, age0, r, g, b, peakA);
                vertex(pose, consumer, t1v, camera, 1f, age1, r, g, b, peakA);
                vertex(pose, consumer, b1, camera, 0f, age1, r, g, b, peakA);
            }
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, Vector3d p, Vector3d camera,
                               float uvx, float age, int r, int g, int b, int a) {
        // Positions are made camera-relative in double precision before narrowing to float, which
        // keeps precision far from the origin.
        consumer.addVertex(pose, (float) (p.x - camera.x), (float) (p.y - camera.y), (float) (p.z - camera.z))
            .setColor(r, g, b, a)
            .setUv(uvx, Math.clamp(age, 0f, 1f))
            .setUv1(0, 0)
            .setUv2(0, 0)
            .setNormal(pose, 0f, 1f, 0f);
    }

    /** Uniform Catmull-Rom through p1..p2, parameterized 0..1. */
    private static Vector3d spline(Vector3d p0, Vector3d p1, Vector3d p2, Vector3d p3, float t) {
        double t2 = t * t;
        double t3 = t2 * t;
        return new Vector3d(
            0.5 * (2 * p1.x + (p2.x - p0.x) * t + (2 * p0.x - 5 * p1.x + 4 * p2.x - p3.x) * t2 + (3 * p1.x - p0.x - 3 * p2.x + p3.x) * t3),
            0.5 * (2 * p1.y + (p2.y - p0.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2 + (3 * p1.y - p0.y - 3 * p2.y + p3.y) * t3),
            0.5 * (2 * p1.z + (p2.z - p0.z) * t + (2 * p0.z - 5 * p1.z + 4 * p2.z - p3.z) * t2 + (3 * p1.z - p0.z - 3 * p2.z + p3.z) * t3)
        );
    }
}
