package com.lanverex.client;

import com.lanverex.blaster.BlasterBolt;
import com.lanverex.blaster.BlasterItem;
import com.lanverex.blaster.BlasterType;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Bolts render as a glow capsule pointing back along the heading; stun bolts render as a short
 *  train of glowing rings instead. Early in flight the drawing is shifted toward the weapon's
 *  rendered muzzle and eased onto the bolt's real position. */
public class BlasterBoltRenderer extends EntityRenderer<BlasterBolt, BlasterBoltRenderer.State> {
    /**
     * Full nose length in blocks; draw() grows it from a quarter of this.
     */
    private static final float BOLT_LENGTH = 1.25f;
    private static final float BOLT_SCALE = 0.5f;         // capsule thickness
    private static final int RINGS = 3;
    private static final float RING_SPACING = 0.55f;      // blocks between ring centers
    private static final float RING_RADIUS = 0.34f;
    private static final float RING_SCALE = 0.20f;        // thickness of the ring segments
    private static final int RING_SIDES = 14;

    // Ticks over which the drawn bolt eases from the rendered muzzle onto its real position.
    private static final float JOIN_TICKS = 4f;
    // First-person hand placement and the FOV it was tuned for.
    private static final float ITEM_X = 0.56f, ITEM_Y = -0.52f, ITEM_Z = -0.72f;
    private static final float HAND_FOV = 70f;

    public static class State extends EntityRenderState {
        public int rgb;
        public boolean stun;       // stun bolts draw as rings, not a solid nose
        public boolean hidden;     // spent bolts draw nothing
        public float age;
        public final Vector3f direction = new Vector3f(0f, 0f, 1f);
        public final Vector3f shift = new Vector3f();
    }

    public BlasterBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(BlasterBolt entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.rgb = entity.color();
        state.stun = entity.stun();
        state.hidden = entity.spent();
        // Age includes the partial tick so ring growth and nose length animate smoothly between
        // ticks.
        state.age = entity.tickCount + partialTicks;
        Vec3 velocity = entity.getDeltaMovement();
        // Keep the previous heading while the bolt is (nearly) at rest
        if (velocity.lengthSqr() > 1.0E-6) {
            Vec3 d = velocity.normalize();
            state.direction.set((float) d.x, (float) d.y, (float) d.z);
        }
        muzzleShift(entity, state, partialTicks);
    }

    /** Ease the start-of-life position offset to zero. The offset is measured once, on the first
     *  rendered frame, and then faded out over JOIN_TICKS. */
    private static void muzzleShift(BlasterBolt bolt, State state, float partialTicks) {
        state.shift.zero();
        float now = bolt.tickCount + partialTicks;
        if (bolt.clientMuzzleOffset == null) {
            // The ease starts on the first frame this bolt is drawn, so a bolt first seen late
            // still eases over the full JOIN_TICKS.
            bolt.clientMuzzleSince = now; // the animation clock starts HERE, never at spawn
            // A bolt first drawn more than 3 ticks into its life has moved off the muzzle, so it
            // gets no offset.
            bolt.clientMuzzleOffset = now > 3f ? Vec3.ZERO
                : muzzleOffset(bolt, partialTicks);
        }
        float t = (now - bolt.clientMuzzleSince) / JOIN_TICKS;
        // After the ease the shift stays zero and the bolt draws at its real position.
        if (t >= 1f) return;
        // Weight falls smoothly from 1 to 0. Example: t 0.5 gives 1 - 0.5 = 0.5.
        float weight = 1f - t * t * (3f - 2f * t); // smoothstep
        Vec3 gap = bolt.clientMuzzleOffset;
        state.shift.set((float) gap.x, (float) gap.y, (float) gap.z).mul(weight);
    }

    /** Offset from the bolt's position to the shooter's rendered muzzle. First person places the
     *  muzzle in camera space, scaled for the current FOV. */
    private static Vec3 muzzleOffset(BlasterBolt bolt, float partialTicks) {
        // The ship cannon and bolts without a living owner have no hand-held muzzle to start from.
        if (bolt.weapon() == BlasterType.SHIP_CANNON || !(bolt.getOwner() instanceof LivingEntity shooter)) {
            return Vec3.ZERO;
        }
        BlasterModel model = BlasterModel.of(bolt.weapon().id());
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.mainCamera();
        Vec3 muzzle;
        // Only the local player in first person has a view-model muzzle; everyone else uses a
        // body-relative estimate.
        if (shooter == mc.player && mc.options.getCameraType().isFirstPerson()) {
            float sign = mc.player.getMainArm() == HumanoidArm.RIGHT ? 1f : -1f;
            float s = BlasterSpecialRenderer.HAND_SCALE * model.firstPersonScale();
            // The muzzle tip in the held model's space, turned by the same small tilt and
            // near-quarter yaw the hand pose uses.
            Vector3f p = new Vector3f(model.maxX() * s, model.muzzleY() * s, 0f)
                .rotateZ((float) Math.toRadians(BlasterSpecialRenderer.FIRST_PERSON_ROLL))
                .rotateY((float) Math.toRadians(BlasterSpecialRenderer.FIRST_PERSON_YAW));
            p.add(sign * ITEM_X, ITEM_Y + BlasterSpecialRenderer.FIRST_PERSON_UP - model.firstPersonDrop(),
                ITEM_Z + BlasterSpecialRenderer.FIRST_PERSON_BACK);
            // Ratio of half-FOV tangents. Example: FOV 70 gives 1, wider FOVs spread the hand
            // outward in x and y.
            float scale = (float) (Math.tan(Math.toRadians(camera.getFov()) / 2.0)
                / Math.tan(Math.toRadians(HAND_FOV) / 2.0));
            p.mul(scale, scale, 1f);
            camera.rotation().transform(p);
            muzzle = camera.position().add(p.x, p.y, p.z);
        } else {
            Vec3 forward = shooter.getViewVector(partialTicks);
            Vec3 up = new Vec3(0.0, 1.0, 0.0);
            // Cross of forward and up is zero when looking straight up or down; normalize then
            // leaves the side offset undefined.
            Vec3 right = forward.cross(up).normalize();
            double ahead = 0.55 + model.maxX() * BlasterSpecialRenderer.HAND_SCALE;
            muzzle = shooter.getEyePosition(partialTicks)
                .add(forward.scale(ahead))
                .add(right.scale(shooter.getMainArm() == HumanoidArm.RIGHT ? BlasterItem.MUZZLE_SIDE : -BlasterItem.MUZZLE_SIDE))
                .add(0.0, BlasterItem.MUZZLE_UP, 0.0);
        }
        // Offset from the bolt to the muzzle, since the shift is added to where the bolt actually
        // is.
        Vec3 offset = muzzle.subtract(bolt.getPosition(partialTicks));
        // Too far from the muzzle: don't draw a streak from the shooter to the bolt.
        return offset.lengthSqr() > 64.0 ? Vec3.ZERO : offset;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.hidden) return;
        poseStack.pushPose();
        // The shift translates the whole drawing, so the stun rings move with the nose.
        poseStack.translate(state.shift.x, state.shift.y, state.shift.z);
        draw(state, poseStack, collector);
        poseStack.popPose();
    }

    private static void draw(State state, PoseStack poseStack, SubmitNodeCollector collector) {
        Vector3f dir = state.direction;
        if (!state.stun) {
            // The nose grows from a quarter to full length over the first ticks
            float halfLength = BOLT_LENGTH * Math.min(1f, 0.25f + state.age * 0.5f);
            // The capsule runs from behind the bolt up to its position, so the glowing nose leads.
            Vector3f back = new Vector3f(dir).mul(-halfLength);
            collector.submitCustomGeometry(poseStack, SaberPipelines.BLADE_GLOW_TYPE,
                (pose, buffer) -> GlowCapsule.emit(pose, buffer, back, new Vector3f(),
                    BOLT_SCALE, state.rgb, 255));
            return;
        }
        // Rings spaced backward along the heading, in the plane across it
        Vector3f basisA = Math.abs(dir.y) < 0.9f
            ? new Vector3f(0f, 1f, 0f).cross(dir).normalize()
            : new Vector3f(1f, 0f, 0f).cross(dir).normalize();
        Vector3f basisB = new Vector3f(dir).cross(basisA);
        collector.submitCustomGeometry(poseStack, SaberPipelines.BLADE_GLOW_TYPE, (pose, buffer) -> {
            for (int ring = 0; ring < RINGS; ring++) {
                // Rings widen with age up to 12 ticks; later rings are smaller and fainter
                float radius = RING_RADIUS * (0.55f + 0.06f * Math.min(state.age, 12f))
                    * (1f - ring * 0.14f);
                Vector3f center = new Vector3f(dir).mul(-ring * RING_SPACING);
                for (int s = 0; s < RING_SIDES; s++) {
                    GlowCapsule.emit(pose, buffer,
                        onRing(center, basisA, basisB, radius, s),
                        onRing(center, basisA, basisB, radius, s + 1),
                        RING_SCALE, state.rgb, 255 - ring * 45);
                }
            }
        });
    }

    private static Vector3f onRing(Vector3f center, Vector3f a, Vector3f b, float radius, int side) {
        // Side RING_SIDES maps back to angle 2π, so the last segment closes onto the first.
        float angle = (side / (float) RING_SIDES) * (float) (Math.PI * 2.0);
        return new Vector3f(a).mul((float) Math.cos(angle) * radius)
            .add(new Vector3f(b).mul((float) Math.sin(angle) * radius))
            .add(center);
    }

    @Override
    protected AABB getBoundingBoxForCulling(BlasterBolt entity) {
        // Room for the nose and rings drawn beyond the entity box
        return super.getBoundingBoxForCulling(entity).inflate(2.0);
    }
}
