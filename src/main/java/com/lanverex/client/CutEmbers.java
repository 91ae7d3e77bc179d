package com.lanverex.client;

import com.lanverex.SaberCutting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Ember glow left where the saber cut a block out: a fading quad on the face of every sturdy
 * neighbour that borders the hole.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class CutEmbers {
    private CutEmbers() {}

    /** Seconds a cut keeps glowing. */
    private static final double LIFETIME = 6.0;
    /** Cap on tracked cuts; the oldest is dropped first. */
    private static final int MAX_CUTS = 256;
    /** How far the ember plane sits in front of the neighbour's face, so it doesn't z-fight with it. */
    private static final float LIFT = 0.004F;

    /**
     * A cut is keyed by the hole's position and its start time in seconds on the same nanoTime
     * clock that onSubmit reads, so age is a plain difference of the two.
     */
    private record Cut(BlockPos pos, double start) {}

    private static final List<Cut> CUTS = new ArrayList<>();

    static void onPayload(SaberCutting.CutPayload payload) {
        // At the cap the oldest entry goes first; entries are appended in arrival order, so index
        // 0 is always the oldest. Duplicate positions are kept as separate cuts.
        if (CUTS.size() >= MAX_CUTS) CUTS.removeFirst();
        // The position is stored as an immutable copy so a mutable position from the payload can't
        // shift the hole afterwards.
        CUTS.add(new Cut(payload.pos().immutable(), System.nanoTime() / 1e9));
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Cuts belong to the world just left; clearing them keeps them from glowing in the next
        // one.
        CUTS.clear();
    }

    @SubscribeEvent
    static void onSubmit(SubmitCustomGeometryEvent e) {
        ClientLevel level = Minecraft.getInstance().level;
        if (CUTS.isEmpty() || level == null) return;
        double now = System.nanoTime() / 1e9;
        Vec3 cam = e.getLevelRenderState().cameraRenderState.pos;

        List<float[]> quads = new ArrayList<>();
        for (Iterator<Cut> it = CUTS.iterator(); it.hasNext(); ) {
            Cut c = it.next();
            // Age is a 0→1 fraction of LIFETIME: 3 seconds after the cut it is 0.5.
            double age = (now - c.start) / LIFETIME;
            // Past end of life, or the hole has been filled again (after a short grace period).
            if (age >= 1 || age > 0.05 && !level.getBlockState(c.pos).isAir()) { it.remove(); continue; }
            // Fades on a curve, not linearly: at age 0.5 the intensity is 0.5^1.6, about 0.33.
            float intensity = (float) Math.pow(1 - age, 1.6);
            for (Direction d : Direction.values()) {
                BlockPos n = c.pos.relative(d);
                // Only a neighbour whose face toward the hole is sturdy gets a quad, so air or
                // partial blocks beside the hole stay dark.
                if (level.getBlockState(n).isFaceSturdy(level, n, d.getOpposite()))
                    quads.add(face(c.pos, d, cam, intensity));
            }
        }
        // Nothing to submit when every tracked cut has expired or borders no sturdy face.
        if (quads.isEmpty()) return;

        e.getSubmitNodeCollector().submitCustomGeometry(e.getPoseStack(),
                SaberPipelines.CUT_EMBER_TYPE, (pose, buf) -> {
                    // The list is built before submission and only read by the callback, so
                    // removals in the loop above can't touch it.
                    for (float[] q : quads) emit(pose, buf, q);
                });
    }

    /** {@code {x0,y0,z0, ...x3,y3,z3, intensity}} — one neighbour's face, camera-relative. */
    private static float[] face(BlockPos hole, Direction d, Vec3 cam, float intensity) {
        float cx = (float) (hole.getX() + 0.5 - cam.x);
        float cy = (float) (hole.getY() + 0.5 - cam.y);
        float cz = (float) (hole.getZ() + 0.5 - cam.z);
        // Direction steps are -1, 0 or 1 with exactly one non-zero, so n is a unit axis.
        float nx = d.getStepX(), ny = d.getStepY(), nz = d.getStepZ();
        // In-plane axes: whichever world axis the normal isn't on, and the normal's cross.
        float ux = ny != 0 ? 1 : 0, uy = 0, uz = ny != 0 ? 0 : nx != 0 ? 1 : 0;
        // For a north/south normal u becomes the X axis; with the line above, u is X for up/down,
        // Z for east/west and X for north/south, so u is always a unit axis perpendicular to n.
        if (nz != 0) { ux = 1; }
        // v = n × u, so u and v span the plane of the face.
        float vx = ny * uz - nz * uy, vy = nz * ux - nx * uz, vz = nx * uy - ny * ux;
        // Plane across the face, a hair shy of the neighbour's surface at 0.5.
        float reach = 0.5F - LIFT;
        float h = 0.5F; // half-extent of the quad
        float[] q = new float[13];
        float[][] s = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int i = 0; i < 4; i++) {
            // Corners go (-1,-1), (1,-1), (1,1), (-1,1) in (u,v), so the quad winds once around
            // the face. The hole's centre is offset 0.5 - LIFT along the normal, about 0.496
            // blocks.
            q[i * 3]     = cx + nx * reach + (ux * s[i][0] + vx * s[i][1]) * h;
            q[i * 3 + 1] = cy + ny * reach + (uy * s[i][0] + vy * s[i][1]) * h;
            q[i * 3 + 2] = cz + nz * reach + (uz * s[i][0] + vz * s[i][1]) * h;
        }
        q[12] = intensity;
        return q;
    }

    /**
     * Emits one quad with UVs running 0→1 across the face; the alpha channel carries the
     * intensity.
     */
    private static void emit(PoseStack.Pose pose, VertexConsumer buf, float[] q) {
        // Intensity 0→1 becomes alpha 0→255; the clamp keeps rounding inside the byte range.
        int a = Math.clamp(Math.round(q[12] * 255), 0, 255);
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int i = 0; i < 4; i++)
            buf.addVertex(pose, q[i * 3], q[i * 3 + 1], q[i * 3 + 2])
                    .setColor(255, 255, 255, a)
                    .setUv(uv[i][0], uv[i][1])
                    .setUv1(0, 0)
                    .setUv2(0, 0)
                    .setNormal(pose, 0, 1, 0);
    }
}
