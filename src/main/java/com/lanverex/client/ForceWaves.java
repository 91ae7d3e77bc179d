package com.lanverex.client;

import com.lanverex.force.ForceWavePayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Vector3f;

/**
 * Client-side render for Force shockwaves. Each received {@link ForceWavePayload} becomes a short-lived wave that
 * is drawn as cone-shaped shells moving along the payload's {@link ForceWavePayload#direction() direction} for its
 * {@link ForceWavePayload#travel() travel} distance, widening as they go and fading out over the lifetime.
 * <p>
 * Two nested shells are drawn per wave: a full-size one and a smaller one that starts slightly later. Vertices
 * are emitted relative to the camera, one custom geometry submit per live wave.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class ForceWaves {

    private static final double LIFETIME = 0.45; // seconds
    private static final float RADIUS_START = 0.45f;
    private static final float RADIUS_END = 2.6f;
    private static final float CONE_LENGTH = 3.2f; // depth each shell trails behind its leading rim
    private static final int SEGMENTS = 32; // around the axis
    private static final int RINGS = 12; // along the axis
    // Nested shells: {scale of radius and length, start delay as a fraction of the lifetime}.
    private static final float[][] LAYERS = { {1.0f, 0.0f}, {0.55f, 0.10f} };
    private static final int TINT_RED = 0x8C, TINT_GREEN = 0xC7, TINT_BLUE = 0xFF;

    private record Wave(Vec3 origin, Vec3 direction, float travel, double start) { }

    /**
     * Shared mutable list with no locking; onPayload and onSubmit must both run on the client
     * thread.
     */
    private static final List<Wave> WAVES = new ArrayList<>();

    private ForceWaves() { }

    static void onPayload(ForceWavePayload payload) {
        Vec3 direction = payload.direction();
        // Direction near zero cannot be normalised into an axis and is dropped; new waves past 64
        // live ones are ignored, not queued.
        if (direction.lengthSqr() > 1.0e-6 && WAVES.size() < 64) { // cap the number of live waves
            WAVES.add(new Wave(payload.origin(), direction.normalize(), payload.travel(), System.nanoTime() / 1e9));
        }
    }

    /** Per-frame submit — one draw command per live wave; expired waves are dropped. */
    @SubscribeEvent
    static void onSubmit(SubmitCustomGeometryEvent event) {
        if (WAVES.isEmpty()) {
            return;
        }
        double now = System.nanoTime() / 1e9;
        Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
        Iterator<Wave> waves = WAVES.iterator();
        while (waves.hasNext()) {
            Wave wave = waves.next();
            // Age is normalised to 0..1 over the lifetime, for example 0.225 s after start gives
            // 0.5.
            float age = (float) ((now - wave.start()) / LIFETIME);
            if (age >= 1.0f) {
                waves.remove();
                continue;
            }
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(),
                    SaberPipelines.FORCE_WAVE_TYPE, (pose, buffer) -> emit(pose, buffer, wave, age, camera));
        }
    }

    private static void emit(PoseStack.Pose pose, VertexConsumer buffer, Wave wave, float age, Vec3 camera) {
        // Orthonormal frame around the wave's direction.
        Vector3f x = new Vector3f((float) wave.direction.x, (float) wave.direction.y, (float) wave.direction.z);
        // Falls back to the X axis when the direction is near vertical, where a cross with up
        // would degenerate.
        Vector3f side = Math.abs(x.y) < 0.95f
                ? new Vector3f(0, 1, 0).cross(x).normalize() : new Vector3f(1, 0, 0).cross(x).normalize();
        Vector3f up = new Vector3f(x).cross(side);
        // Origin relative to the camera.
        Vector3f origin = new Vector3f((float) (wave.origin.x - camera.x), (float) (wave.origin.y - camera.y),
                (float) (wave.origin.z - camera.z));

        for (float[] layer : LAYERS) {
            float scale = layer[0]; // trailing layers draw a narrower cone along the same axis
            // The second shell's age runs behind by 0.10, so it appears after 10% of the lifetime
            // and is cut off when the wave expires.
            float layerAge = age - layer[1];
            if (layerAge <= 0.0f) {
                continue; // this layer hasn't started yet
            }

            // Ease-out: fast at launch, settling towards the end.
            float front = 1.0f - (float) Math.pow(1.0f - layerAge, 2.2);

            float reach = wave.travel * front;
            float radius = (RADIUS_START + (RADIUS_END - RADIUS_START) * front) * scale;
            float length = CONE_LENGTH * scale * (0.5f + 0.5f * layerAge);
            // Quick fade-in over the first 6% of the lifetime, then a gradual fade-out.
            float entrance = 0.06f;
            // The fade is zero at both ends, so alpha of at most 1 skips the whole shell rather
            // than emitting invisible quads.
            float fade = Math.clamp(layerAge / entrance, 0.0f, 1.0f)
                    * (float) Math.pow(1.0f - layerAge, 1.2);
            int alpha = Math.round(255 * Math.clamp(fade, 0.0f, 1.0f));
            if (alpha <= 1) {
                continue;
            }

            Vector3f base = new Vector3f(x).mul(reach).add(origin); // the nose this shell's tail hangs behind
            for (int ring = 0; ring < RINGS; ring++) {
                // Ring depths at 0, 1/144, 4/144 and so on, clustering near the nose where the
                // radius changes fastest.
                float u0 = square(ring / (float) RINGS); // quadratic spacing puts more rings near the nose
                float u1 = square((ring + 1) / (float) RINGS);
                for (int seg = 0; seg < SEGMENTS; seg++) {
                    float s0 = seg / (float) SEGMENTS;
                    float s1 = (seg + 1) / (float) SEGMENTS;
                    // Quads are emitted as four corners in winding order, matching what
                    // FORCE_WAVE_TYPE consumes.
                    vertex(pose, buffer, base, x, side, up, radius, length, u0, s0, alpha);
                    vertex(pose, buffer, base, x, side, up, radius, length, u0, s1, alpha);
                    vertex(pose, buffer, base, x, side, up, radius, length, u1, s1, alpha);
                    vertex(pose, buffer, base, x, side, up, radius, length, u1, s0, alpha);
                }
            }
        }
    }

    private static float square(float value) {
        return value * value;
    }

    /**
     * A vertex on the shell: {@code portion} is the fraction of a turn around the axis and {@code u} the depth
     * behind the nose (0 at the nose, 1 at the rim). The radius grows with the square root of {@code u}, giving a
     * rounded, paraboloid-like shell.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Vector3f base,
                               Vector3f x, Vector3f side, Vector3f up, float radius, float length,
                               float u, float portion, int alpha) {
        float angle = portion * Mth.TWO_PI;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float ring = radius * (float) Math.sqrt(u);
        float x0 = base.x - x.x * u * length + (side.x * cos + up.x * sin) * ring;
        float y0 = base.y - x.y * u * length + (side.y * cos + up.y * sin) * ring;
        float z0 = base.z - x.z * u * length + (side.z * cos + up.z * sin) * ring;

        // Surface normal of the shell: radial part plus an axial component from its slope.
        float slope = radius * radius / length;
        Vector3f normal = new Vector3f(side).mul(2.0f * ring * cos)
                .add(new Vector3f(up).mul(2.0f * ring * sin))
                .add(new Vector3f(x).mul(slope)).normalize();

        buffer.addVertex(pose, x0, y0, z0)
                .setColor(TINT_RED, TINT_GREEN, TINT_BLUE, alpha)
                .setUv(portion, u)
                .setUv1(0, 0)
                .setUv2(0, 0)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }
}
