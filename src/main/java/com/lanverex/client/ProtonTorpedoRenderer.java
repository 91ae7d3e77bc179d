/*
 * Draws each ProtonTorpedo as one short additive glow capsule aligned with its last movement.
 * extractRenderState derives the direction from the change in position since the previous tick,
 * and submit turns that direction into a tail point 0.9 behind and a tip 0.2 ahead in the entity's
 * pose.
 */
package com.lanverex.client;

import com.lanverex.ship.ProtonTorpedo;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The bolt: a tiny blade segment, additively lit, pointing along its travel direction.
 */
public class ProtonTorpedoRenderer
        extends EntityRenderer<ProtonTorpedo, ProtonTorpedoRenderer.State> {

    private static final int RGB = 0xFF4FB0;

    public static class State extends EntityRenderState {
        /**
         * +Z is used until the torpedo has moved.
         */
        public final Vector3f direction = new Vector3f(0, 0, 1);
    }

    public ProtonTorpedoRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ProtonTorpedo entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        Vec3 v = entity.position().subtract(entity.xo, entity.yo, entity.zo);
        // Movements below 0.001 blocks leave the stored direction unchanged instead of normalising
        // a near-zero vector.
        if (v.lengthSqr() > 1.0e-6) {
            v = v.normalize();
            state.direction.set((float) v.x, (float) v.y, (float) v.z);
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        // The 1.1-block segment lies mostly behind the entity position, so the glow trails its
        // travel; copying the vector keeps state.direction intact.
        Vector3f tail = new Vector3f(state.direction).mul(-0.9f);
        Vector3f tip = new Vector3f(state.direction).mul(0.2f);
        collector.submitCustomGeometry(poseStack, SaberPipelines.BLADE_GLOW_TYPE,
                (pose, buffer) ->
                        GlowCapsule.emit(pose, buffer, tail, tip, 1.5f, RGB, 0xFF));
    }
}
