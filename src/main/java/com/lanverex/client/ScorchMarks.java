package com.lanverex.client;

import com.lanverex.ScorchPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Vector3f;

/**
 * Scorch marks: short-lived decals lying on the face of the block that was
 * struck. They are drawn with their own render type
 * ({@link SaberPipelines#SCORCH_TYPE}) and fade out over their lifetime.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class ScorchMarks {

    /** Seconds an impact mark lingers. */
    private static final double LIFETIME = 7.0;
    /** Seconds a slash mark lingers. */
    private static final double SLASH_LIFETIME = 10.0;
    /** Impact half-extent of the on-face quad, in blocks. */
    private static final float IMPACT_HALF = 0.24f;
    /** Slash marks are long thin strokes: half extent along the stroke. */
    private static final float SLASH_HALF_LENGTH = 0.62f;
    /** ... and across it. */
    private static final float SLASH_HALF_WIDTH = 0.13f;
    /**
     * Cap on live marks; once full, each new mark evicts the oldest so memory stays bounded during
     * long fights.
     */
    private static final int MAX_MARKS = 200;
    /** The quad sits a hair off the face so it can't z-fight it. */
    private static final float LIFT = 0.006f;

    /**
     * Corners are block-local, so rendering adds the block origin back; start is in seconds from
     * System.nanoTime.
     */
    private record Mark(BlockPos block, Vector3f[] corners, boolean slash, double start) {}

    private static final List<Mark> MARKS = new ArrayList<>();

    private ScorchMarks() {}

    /**
     * Arrivals are appended in time order, so index 0 is always the oldest mark and the one
     * dropped at the cap.
     */
    static void onPayload(ScorchPayload payload) {
        if (MARKS.size() >= MAX_MARKS) {
            MARKS.remove(0);
        }
        // Start time in seconds.
        MARKS.add(new Mark(payload.block().immutable(), corners(payload), payload.slash(), System.nanoTime() / 1e9));
    }

    /**
     * The on-face quad's corners in block-local space: a square (impacts) or
     * a thin elongated stroke (slash marks, half {@link #SLASH_HALF_LENGTH}
     * x {@link #SLASH_HALF_WIDTH}) lying on the struck face, oriented by
     * {@code angle} in its own plane. The centre is slid so the mark's bounds
     * stay inside the unit block instead of hanging into a neighbour.
     */
    private static Vector3f[] corners(ScorchPayload payload) {
        // The face normal, e.g. NORTH gives (0,0,-1); it sets the plane the quad lies in and the
        // direction of the lift.
        Direction face = payload.face();
        Vector3f n = new Vector3f(face.getStepX(), face.getStepY(), face.getStepZ());
        // A deterministic in-plane basis for the payload's angle to rotate in.
        Vector3f u = face.getAxis() == Direction.Axis.Y
                ? new Vector3f(1, 0, 0)
                // axis (0,1,0) crossed with n is (nz, 0, -nx)
                : new Vector3f(0, 1, 0).cross(n).absolute();
        // Magnitudes only, so the basis keeps the same signs on every face.
        Vector3f v = new Vector3f(n).cross(u).absolute();

        // along is the stroke direction in the face plane; perp is at right angles to it, still in
        // the plane, because n is perpendicular to along.
        float rad = payload.angle() * Mth.DEG_TO_RAD;
        Vector3f along = new Vector3f(u).mul(Mth.cos(rad)).add(new Vector3f(v).mul(Mth.sin(rad)));
        Vector3f perp = new Vector3f(n).cross(along);
        float halfLength = payload.slash() ? SLASH_HALF_LENGTH : IMPACT_HALF;
        float halfWidth = payload.slash() ? SLASH_HALF_WIDTH : IMPACT_HALF;

        // Keep the whole mark on the face: slide the centre so the reach of
        // the (possibly diagonal) stroke crosses neither edge; marks that
        // can't fully fit settle on the face's middle.
        Vec3 hit = payload.at();
        Vector3f centre = new Vector3f(
                (float) (hit.x - payload.block().getX()),
                (float) (hit.y - payload.block().getY()),
                (float) (hit.z - payload.block().getZ()));
        // Reach is how far the rotated rectangle extends along each in-face axis. An impact square
        // of half 0.24 at 45 degrees reaches about 0.34, so its centre is clamped to [0.34, 0.66].
        float reachU = Math.abs(along.dot(u)) * halfLength + Math.abs(perp.dot(u)) * halfWidth;
        float reachV = Math.abs(along.dot(v)) * halfLength + Math.abs(perp.dot(v)) * halfWidth;
        slide(centre, u, reachU);
        slide(centre, v, reachV);
        // The lift is applied after sliding so the offset runs only along the normal and leaves
        // the in-face fit untouched.
        centre.add(new Vector3f(n).mul(LIFT));

        Vector3f[] corners = new Vector3f[4];
        // Corner order runs round the rectangle, matching the UV order in emit so the texture is
        // not twisted.
        int[][] signs = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vector3f(centre)
                    .add(new Vector3f(along).mul(signs[i][0] * halfLength))
                    .add(new Vector3f(perp).mul(signs[i][1] * halfWidth));
        }
        return corners;
    }

    /** Slides the centre along its in-face axis so the mark's reach fits [0,1]. */
    private static void slide(Vector3f centre, Vector3f axis, float reach) {
        // Only the component along this axis changes; the component along the other axis and the
        // normal is left as it is.
        float c = centre.dot(axis);
        // An over-wide allowance centres instead of fighting over the range.
        float target = reach >= 0.5f ? 0.5f : Mth.clamp(c, reach, 1f - reach);
        centre.add(new Vector3f(axis).mul(target - c));
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Marks hold block positions from the old level; clearing them keeps them off the next
        // world joined.
        MARKS.clear();
    }

    @SubscribeEvent
    static void onSubmit(SubmitCustomGeometryEvent event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (MARKS.isEmpty() || level == null) {
            return;
        }
        // Uses the same clock as onPayload, so age is measured in the same seconds.
        double now = System.nanoTime() / 1e9;
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        List<float[]> quads = new ArrayList<>();
        Iterator<Mark> it = MARKS.iterator();
        while (it.hasNext()) {
            Mark mark = it.next();
            double life = mark.slash ? SLASH_LIFETIME : LIFETIME;
            double age = (now - mark.start) / life;
            // Expired, or the block under the decal is gone: drop it instead
            // of floating in the air.
            if (age >= 1.0 || level.getBlockState(mark.block).isAir()) {
                it.remove();
                continue;
            }
            // Camera-relative corner positions, the camera taken off the block first (in double).
            float[] q = new float[14];
            for (int i = 0; i < 4; i++) {
                q[i * 3] = (float) (mark.block.getX() - cam.x + mark.corners[i].x);
                q[i * 3 + 1] = (float) (mark.block.getY() - cam.y + mark.corners[i].y);
                q[i * 3 + 2] = (float) (mark.block.getZ() - cam.z + mark.corners[i].z);
            }
            // Remaining life (fade) and mark kind (slash or impact).
            q[12] = (float) (1.0 - age);
            q[13] = mark.slash ? 1f : 0f;
            quads.add(q);
        }
        if (quads.isEmpty()) {
            return;
        }
        // Quads are copied into the list now, so the deferred lambda draws this frame's values
        // even if MARKS changes later.
        PoseStack root = event.getPoseStack();
        event.getSubmitNodeCollector().submitCustomGeometry(root, SaberPipelines.SCORCH_TYPE,
                (pose, consumer) -> quads.forEach(quad -> emit(pose, consumer, quad)));
    }

    private static void emit(PoseStack.Pose pose, VertexConsumer consumer, float[] q) {
        // The clamp guards against slightly negative fades or values above 1 from clock skew; 0.5
        // maps to alpha 128.
        int alpha = Math.clamp(Math.round(q[12] * 255f), 0, 255);
        // The kind is stored as a float, so it is tested against 0.5 instead of for equality.
        int swirl = q[13] > 0.5f ? 255 : 0;
        float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int i = 0; i < 4; i++) {
            // The mark kind goes in red, the fade in alpha; UV1/UV2 are part
            // of the render type's vertex format, so they are filled too.
            consumer.addVertex(pose, q[i * 3], q[i * 3 + 1], q[i * 3 + 2])
                    .setColor(swirl, 255, 255, alpha)
                    .setUv(uv[i][0], uv[i][1])
                    .setUv1(0, 0)
                    .setUv2(0, 0)
                    .setNormal(pose, 0f, 1f, 0f);
        }
    }
}
