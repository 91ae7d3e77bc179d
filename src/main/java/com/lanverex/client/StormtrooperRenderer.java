/*
 * Draws the stormtrooper on the zombie humanoid mesh, with a fixed suit texture and an armour
 * layer added through OutfitLayer. While the main hand holds any BlasterItem, the main arm takes
 * the vanilla bow-and-arrow aiming pose. Every other case uses the arm poses chosen by the parent
 * renderer.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.Outfit;
import com.lanverex.blaster.BlasterItem;
import com.lanverex.enemy.Stormtrooper;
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

public class StormtrooperRenderer extends HumanoidMobRenderer<Stormtrooper, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {

    private static final Identifier SUIT = Lightsaber.id("textures/entity/stormtrooper_suit.png");

    public StormtrooperRenderer(EntityRendererProvider.Context context) {
        // The zombie layer gives the standard humanoid mesh, and 0.5f is the shadow radius.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5f);
        addLayer(new ArmorLayer(this));
    }

    @Override
    public HumanoidRenderState createRenderState() {
        return new HumanoidRenderState();
    }

    @Override
    public Identifier getTextureLocation(HumanoidRenderState state) {
        return SUIT;
    }

    @Override
    protected HumanoidModel.ArmPose getArmPose(Stormtrooper mob, HumanoidArm arm) {
        // Only the main arm and main-hand item are checked. A blaster held in the off hand
        // therefore leaves both arms on the vanilla poses.
        return arm == mob.getMainArm() && mob.getMainHandItem().getItem() instanceof BlasterItem
                ? HumanoidModel.ArmPose.BOW_AND_ARROW
                : super.getArmPose(mob, arm);
    }

    /** Stormtrooper armour drawn over the suit. */
    private static final class ArmorLayer extends RenderLayer<HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {

        ArmorLayer(RenderLayerParent<HumanoidRenderState, HumanoidModel<HumanoidRenderState>> parent) {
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
            // Overlay progress 0 means the armour adds no white flash of its own and takes only
            // the hurt tint carried by the state.
            OutfitLayer.submitOutfit(poseStack, submitNodeCollector, Outfit.STORMTROOPER,
                    getParentModel(), packedLight,
                    LivingEntityRenderer.getOverlayCoords(state, 0), limb -> false);
        }
    }
}
