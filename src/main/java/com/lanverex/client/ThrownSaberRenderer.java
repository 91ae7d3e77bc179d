package com.lanverex.client;

import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.SaberState;
import com.lanverex.ThrownSaber;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Le sabre lancé : garde et lame tournent comme un disque incliné, orienté selon le vol,
 * autour d'un pivot pris le long de la lame.
 */
public class ThrownSaberRenderer extends EntityRenderer<ThrownSaber, ThrownSaberRenderer.State> {

    // Agrandissement du sabre lancé.
    private static final float SCALE = 1.6F;
    // Inclinaison du disque (° autour de Z).
    private static final float DISC_TILT = 20F;
    // Pivot le long de la lame : 12 % de sa longueur depuis l'émetteur.
    private static final float PIVOT_ALONG_BLADE = 0.12F;

    private final SaberSpecialRenderer saberRenderer = new SaberSpecialRenderer(SaberSpecialRenderer.Mode.WORLD);

    /** Capture : l'état du sabre, le lacet du vol, l'angle de rotation et l'identifiant de l'entité. */
    public static class State extends EntityRenderState {
        public @Nullable SaberState saber;
        public float yaw;
        public float spinDegrees;
        public int entityId;
    }

    public ThrownSaberRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(ThrownSaber entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.saber = Lightsaber.stateOf(entity.saber());
        state.yaw = entity.getYRot(partialTicks);
        // Trois tours toutes les 20 ticks.
        state.spinDegrees = (entity.tickCount + partialTicks) * ThrownSaber.SPINS_PER_SECOND * 360.0F / 20.0F;
        state.entityId = entity.getId();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.saber != null) {
            var model = HiltModel.of(state.saber.hilt() == null ? HiltStyle.CLASSIC : state.saber.hilt());
            // A double-bladed hilt pivots around its center (0); otherwise the pivot sits 12% of
            // the way along the blade from the emitter, so the spin stays off-center toward the
            // hilt.
            float pivot = model.doubleBladed() ? 0.0F
                    : model.emitterY() + model.bladeLength() * PIVOT_ALONG_BLADE;

            poseStack.pushPose();
            // Raised by a quarter block so the disc doesn't sink into the ground.
            poseStack.translate(0.0F, 0.25F, 0.0F);
            poseStack.mulPose(Axis.YP.rotationDegrees(-state.yaw));
            poseStack.mulPose(Axis.ZP.rotationDegrees(DISC_TILT));
            poseStack.mulPose(Axis.YP.rotationDegrees(-state.spinDegrees));
            // The saber is laid flat before scaling, so that the spin around Y turns it like a
            // disc in the tilted plane.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            poseStack.scale(SCALE, SCALE, SCALE);
            // The last translation runs first on the vertices: the pivot is brought to the origin
            // before the rotations.
            poseStack.translate(0.0F, -pivot, 0.0F);
            saberRenderer.draw(state.saber, poseStack, collector,
                    state.lightCoords, OverlayTexture.NO_OVERLAY, state.entityId + 1L);
            poseStack.popPose();
        }
        // The parent is always called, even with no saber, so the name and other default elements
        // are still drawn.
        super.submit(state, poseStack, collector, camera);
    }

    // La lame déborde la boîte de l'entité : on l'élargit pour ne pas la masquer trop tôt.
    @Override
    protected AABB getBoundingBoxForCulling(ThrownSaber entity) {
        // Three blocks on each side cover the scaled blade that spins beyond the hitbox.
        return super.getBoundingBoxForCulling(entity).inflate(3.0);
    }
}
