/*
 * Draws the Sith assassin on the zombie humanoid mesh with a fixed skin and adds a robe layer over
 * it through OutfitLayer. SaberCombat state decides the arm pose: the main arm takes the shared
 * saber pose only while the mob is attacking or guarding. The static modify step copies the
 * current combat sample into the render state for that pose and twists the body with the swing. If
 * there is no sample or no saber pose, the state keeps the vanilla values.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.Outfit;
import com.lanverex.enemy.SithAssassin;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

public class SithRenderer extends HumanoidMobRenderer<SithAssassin, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {

    private static final Identifier SKIN = Lightsaber.id("textures/entity/sith_assassin.png");

    public SithRenderer(EntityRendererProvider.Context context) {
        // The zombie layer supplies the plain humanoid mesh, and 0.5f is the shadow radius.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5f);
        addLayer(new RobeLayer(this));
    }

    @Override
    public HumanoidRenderState createRenderState() {
        return new HumanoidRenderState();
    }

    @Override
    public Identifier getTextureLocation(HumanoidRenderState state) {
        return SKIN;
    }

    @Override
    protected HumanoidModel.ArmPose getArmPose(SithAssassin mob, HumanoidArm arm) {
        // The null check comes first because the pose may not exist yet. The other arm, and an
        // idle mob, fall through to the pose vanilla picks from the held items.
        if (arm == mob.getMainArm() && SaberArmPose.pose() != null
                && (SaberCombat.isActive(mob.getId()) || SaberCombat.isGuarding(mob.getId()))) {
            return SaberArmPose.pose();
        }
        return super.getArmPose(mob, arm);
    }

    /**
     * Applies the current saber combat sample to the render state: stores it
     * for the arm pose and turns the body with the swing.
     */
    static void modify(SithAssassin sith, HumanoidRenderState state) {
        // A null sample means the mob has no combat motion for this frame, so nothing is written
        // to the state.
        SaberCombat.Sample sample = SaberCombat.sample(sith.getId(), state.partialTick);
        if (sample == null || SaberArmPose.pose() == null) {
            return;
        }
        state.setRenderData(SaberCombat.RENDER_DATA, sample);
        // The stock swing would move the arms again and fight the saber pose.
        state.attackTime = 0f;
        // Left-handed rigs play the motion mirrored.
        float mirror = sith.getMainArm() == HumanoidArm.RIGHT ? 1f : -1f;
        // The body turns with the swing while the head turns back against it.
        float body = sample.values[SaberCombat.HIPS] * sample.weight * mirror;
        // Worked example for a right-handed mob with hips 10, weight 0.5 and spin 5: body is 5,
        // bodyRot grows by 10 and yRot drops by 5. A left-handed mob flips each sign.
        state.bodyRot += body + sample.values[SaberCombat.SPIN] * mirror;
        // Subtracting the hips part from yRot turns the head back against the body, so the head
        // stays closer to where it was looking.
        state.yRot -= body;
    }

    /** Sith sorcerer robes drawn over the skin. */
    private static final class RobeLayer extends RenderLayer<HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {

        RobeLayer(RenderLayerParent<HumanoidRenderState, HumanoidModel<HumanoidRenderState>> parent) {
            super(parent);
        }

        @Override
        public void submit(
                PoseStack poseStack,
                SubmitNodeCollector submitNodeCollector,
                int packedLight,
                HumanoidRenderState state,
                float yRot,
                float xRot) {
            // Overlay progress 0 adds no white flash, so the robe only takes the hurt tint carried
            // by the state.
            OutfitLayer.submitOutfit(poseStack, submitNodeCollector, Outfit.SITH_SORCERER,
                    getParentModel(), packedLight,
                    LivingEntityRenderer.getOverlayCoords(state, 0), limb -> false);
        }
    }
}
