/*
 * Turns an X-wing entity into draw calls each frame. extractRenderState copies the interpolated
 * yaw, pitch, bank, eased foil opening, hurt countdown, thrust and age into a State, and submit
 * works only from that State. submit builds one pose that every model part and the engine flames
 * share. It turns by yaw about the origin, then pitches and rolls about a pivot one block up. Each
 * part then gets its own foil pose on top, and flames are drawn only above a small thrust
 * threshold.
 */
package com.lanverex.client;

import com.lanverex.ship.XWing;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * Renders the X-wing model in its flight attitude (yaw first, then pitch and roll) and draws
 * glowing engine flames while it has thrust.
 */
public class XWingRenderer extends EntityRenderer<XWing, XWingRenderer.State> {
    public static class State extends EntityRenderState {
        /**
         * hurt is the hurt countdown in ticks, and age is the entity's tick count plus the partial
         * tick; both feed sine waves in submit.
         */
        public float yaw, pitch, bank, foils, hurt, thrust, age;
    }

    /**
     * Flame color as packed 0xRRGGBB, passed to GlowCapsule.emit for every flame.
     */
    private static final int FLAME_RGB = 0x3A8CFF;

    public XWingRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 3.5f;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(XWing entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.yaw = entity.getYRot(partialTick);
        state.pitch = entity.getXRot(partialTick);
        state.bank = entity.bank(partialTick);
        // Smoothstep, not linear: the wings ease in and out.
        float f = entity.foils(partialTick);
        // The foil value is eased in place. For example, f = 0.25 becomes 0.0625 × 2.5 = 0.156, f
        // = 0.5 stays 0.5, and the ends 0 and 1 are unchanged.
        state.foils = f * f * (3f - 2f * f);
        // Hurt time counts down, so subtracting the partial tick gives a smooth value. The clamp
        // stops it going negative on the last tick.
        state.hurt = Math.max(0F, entity.getHurtTime() - partialTick);
        state.thrust = entity.thrust(partialTick);
        state.age = entity.tickCount + partialTick;
    }

    @Override
    public void submit(State s, PoseStack matrix, SubmitNodeCollector collector, CameraRenderState camera) {
        XWingModel model = XWingModel.get();
        matrix.pushPose();
        // 180 - yaw turns the entity's yaw into the model's facing. Yaw is applied first so pitch
        // and roll happen in the ship's own frame.
        matrix.mulPose(Axis.YP.rotationDegrees(180f - s.yaw));
        // The translate pair around the pitch and roll makes the ship tilt about a point one block
        // up rather than about its base.
        matrix.translate(0, 1, 0);
        matrix.mulPose(Axis.XP.rotationDegrees(-s.pitch));
        // The hurt shake adds sin(hurt) × hurt × 0.6 degrees of roll. At hurt = 10 that is about
        // -3.3 degrees, and it shrinks to zero as the countdown ends.
        matrix.mulPose(Axis.ZP.rotationDegrees(-s.bank + Mth.sin(s.hurt) * s.hurt * 0.6f));
        matrix.translate(0, -1, 0);

        for (int i = 0; i < model.partCount(); i++) {
            // The lambda needs an effectively final copy of the loop index.
            int part = i;
            // Each part's foil pose is pushed and popped, so one part's transform never leaks into
            // the next part.
            matrix.pushPose();
            model.pose(part, matrix, s.foils);
            // The geometry callback gets the part index and light coordinates, and emits that
            // part's vertices with the entity cutout type on the model's texture.
            collector.submitCustomGeometry(matrix, RenderTypes.entityCutout(model.texture()),
                    (pose, buffer) -> model.emit(part, pose, buffer, s.lightCoords));
            matrix.popPose();
        }
        // Flames are skipped at near-zero thrust, at or below 0.02.
        if (s.thrust > 0.02f) flames(s, matrix, collector);
        matrix.popPose();
        // The parent submit is called only after the flight pose is popped, so it sees the
        // untransformed stack.
        super.submit(s, matrix, collector, camera);
    }

    /**
     * Draws four flames, two engines on each side, in one glow geometry submission, using the ship
     * pose that submit leaves on the stack.
     */
    private static void flames(State s, PoseStack pose, SubmitNodeCollector collector) {
        collector.submitCustomGeometry(pose, SaberPipelines.BLADE_GLOW_TYPE, (p, buffer) -> {
            for (int side = -1; side <= 1; side += 2) {
                for (int i = 0; i < 2; i++) {
                    // Each flame's phase offset differs by side and engine, so the four do not
                    // pulse in step. Flicker stays between 0.76 and 1.0.
                    float flicker = 0.88f + 0.12f * Mth.sin(s.age * 2.3f + side * 1.7f + i * 2.9f);
                    // At full thrust with flicker 1, the length is 0.35 + 2.6 = 2.95 blocks. At
                    // zero thrust it is 0.35.
                    float length = (0.35f + 2.6f * s.thrust) * flicker;
                    // side is -1 or +1, so the x offset of each engine is mirrored across the
                    // centerline.
                    float x = (float) (XWing.ENGINES[i][0] * side);
                    // The engines spread apart as the foils open.
                    float y = (float) (XWing.ENGINES[i][1] + (i == 0 ? XWing.ENGINE_SPREAD : -XWing.ENGINE_SPREAD) * s.foils);
                    float z = (float) -XWing.ENGINES[i][2];
                    // The capsule starts 0.1 inside the engine and runs backward by length. Its
                    // width grows from 0.75 to 1.1, and the last argument grows from 150 to 255,
                    // as thrust goes from 0 to 1.
                    GlowCapsule.emit(p, buffer, new Vector3f(x, y, z - 0.1f), new Vector3f(x, y, z + length),
                            0.75f + 0.35f * s.thrust, FLAME_RGB, (int) (150 + 105 * s.thrust));
                }
            }
        });
    }

    @Override
    protected AABB getBoundingBoxForCulling(XWing entity) {
        // The culling box is widened by 7 on x and z and by 3 on y, beyond the entity's own box.
        return super.getBoundingBoxForCulling(entity).inflate(7, 3, 7);
    }
}
