package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.Outfit;
import com.lanverex.tatooine.TatooineCreatures;
import com.lanverex.tatooine.TuskenRaider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Le Tusken : corps du modèle de zombie, gaffi tenu par une couche dédiée, habits par-dessus. */
public class TuskenRenderer
        extends HumanoidMobRenderer<TuskenRaider, TuskenRenderer.State, TuskenRenderer.Model> {

    private static final Identifier SKIN = Lightsaber.id("textures/entity/tusken.png");

    /** État de rendu : en plus du reste, si le Tusken hurle. */
    public static class State extends HumanoidRenderState {
        public boolean shouting;
    }

    /** Modèle humanoïde : bras au gaffi levé vers l'avant, bras dressés quand il hurle. */
    public static class Model extends HumanoidModel<State> {
        Model(ModelPart part) {
            super(part);
        }

        @Override
        public void setupAnim(State state) {
            super.setupAnim(state);
            // The held pose only replaces the vanilla arms at rest; an attack in progress keeps
            // the vanilla swing animation.
            if (!state.shouting && state.attackTime <= 0F) {
                // Balancement de la marche.
                float swing = Mth.cos(state.walkAnimationPos * 0.6662F) * state.walkAnimationSpeed;
                // Le bras au gaffi se tient levé vers l'avant, un peu écarté, et bat au pas.
                if (holdsGaffi(state.rightHandItemStack)) {
                    rightArm.xRot = -0.42F - 0.3F * swing;
                    rightArm.yRot = 0F;
                    rightArm.zRot = 0.16F;
                }
                if (holdsGaffi(state.leftHandItemStack)) {
                    leftArm.xRot = -0.42F + 0.3F * swing;
                    leftArm.yRot = 0F;
                    leftArm.zRot = -0.16F;
                }
            }
            // Checked after the walking pose so the shout overrides every other arm pose, even
            // during an attack.
            if (state.shouting) {
                // Tremblement des bras levés pendant le cri.
                float wail = Mth.sin(state.ageInTicks * 0.9F) * 0.12F;
                // -2.75 rad is about -157°: the arms point upward, slightly forward.
                rightArm.xRot = -2.75F + wail;   // ≈ 157°
                rightArm.yRot = -0.15F;
                rightArm.zRot = -0.18F;
                leftArm.xRot = -2.75F - wail;
                leftArm.yRot = 0.15F;
                leftArm.zRot = 0.18F;
                head.xRot = -0.4F;
            }
        }
    }


    static boolean holdsGaffi(ItemStack stack) {
        return stack.is(TatooineCreatures.GAFFI_STICK.get());
    }

    public TuskenRenderer(EntityRendererProvider.Context context) {
        super(context, new Model(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5F);
        // Le rendu d'objet en main standard est remplacé par la couche du gaffi.
        layers.removeIf(layer -> layer.getClass() == ItemInHandLayer.class);
        addLayer(new GaffiLayer(this));
        // Added after the gaffi, so the garb is drawn on top of the held item.
        addLayer(new GarbLayer(this));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(TuskenRaider entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.shouting = entity.isShouting();
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return SKIN;
    }

    /**
     * Objet en main : le gaffi est orienté d'après le bras qui le tient ; les autres objets
     * suivent le rendu standard.
     */
    private static final class GaffiLayer extends ItemInHandLayer<State, Model> {

        /** Inclinaison du gaffi vers l'extérieur (4°). */
        private static final float LEAN_OUT = (float) Math.toRadians(4);

        GaffiLayer(RenderLayerParent<State, Model> renderer) {
            super(renderer);
        }

        @Override
        protected void submitArmWithItem(State state, ItemStackRenderState itemState, ItemStack stack,
                HumanoidArm arm, PoseStack poseStack, SubmitNodeCollector collector, int light) {
            // Any item other than the gaffi, or an empty hand, goes back to the standard
            // rendering.
            if (itemState.isEmpty() || !holdsGaffi(stack)) {
                super.submitArmWithItem(state, itemState, stack, arm, poseStack, collector, light);
                return;
            }
            poseStack.pushPose();
            getParentModel().translateToHand(state, arm, poseStack);
            // Repère de main du rendu d'objet standard.
            poseStack.mulPose(Axis.XP.rotationDegrees(-90F));
            poseStack.mulPose(Axis.YP.rotationDegrees(180F));
            // The sign mirrors the sideways shift so that both hands hold the item the same way.
            poseStack.translate((arm == HumanoidArm.LEFT ? -1F : 1F) / 16F, 0.125F, -0.625F);
            poseStack.mulPose(orientation(state, arm));
            itemState.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
            poseStack.popPose();
        }

        /** Orientation du gaffi dans l'espace de la main : hampe vers le bas (ou vers l'avant au cri),
         *  crochet vers l'avant ; pendant une frappe, elle s'efface puis revient. */
        private Quaternionf orientation(State state, HumanoidArm arm) {
            ModelPart gaffiArm = arm == HumanoidArm.RIGHT ? getParentModel().rightArm : getParentModel().leftArm;
            boolean left = arm == HumanoidArm.LEFT;
            var grip = new Vector3f(0F, 0F, -1F);
            // During the shout the shaft follows the model's -Z (forward) axis instead of hanging
            // down, tipped forward from the upright pose, so the hook turns to the model's +Y.
            if (state.shouting) {
                return frame(toHand(gaffiArm, grip), toHand(gaffiArm, new Vector3f(0F, 1F, 0F)), left);
            }
            // Hampe verticale dans l'espace du modèle, penchée de LEAN_OUT vers l'extérieur.
            float out = left ? 1F : -1F;
            var tip = new Vector3f(
                    out * Mth.sin(LEAN_OUT),
                    -Mth.cos(LEAN_OUT),
                    0F);
            var upright = frame(toHand(gaffiArm, tip), toHand(gaffiArm, grip), left);
            // Pendant la frappe du bras qui le tient, on revient vers l'identité puis à la pose droite.
            if (state.attackTime > 0F && state.attackArm == arm) {
                float t = state.attackTime;
                // A triangular profile: 0 at the start and end of the swing, reaches 1 at t = 1/3
                // and stays until 2/3; e.g. t = 0.1 gives 0.3, so the pose is 70% upright.
                float braced = Math.min(1F, Math.min(t * 3F, (1F - t) * 3F));
                // At braced = 1 the rotation is the identity: the gaffi follows the standard hand
                // frame during the blow.
                return new Quaternionf().slerp(upright, 1F - braced);
            }
            return upright;
        }

        /** Passe un vecteur de l'espace du modèle dans l'espace local de la main du bras donné. */
        private static Vector3f toHand(ModelPart armAt, Vector3f model) {
            // The ZYX order and the conjugate undo the arm's rotation, bringing the vector into
            // the arm's frame.
            var v = new Quaternionf().rotationZYX(armAt.zRot, armAt.yRot, armAt.xRot)
                    .conjugate()
                    .transform(new Vector3f(model));
            // The axis swap and sign flips match the hand frame built by the -90° X and 180° Y
            // rotations above.
            return v.set(-v.x, -v.z, -v.y);
        }

        /** Rotation qui amène +Y sur la hampe et ±Z (selon la main) sur le crochet, orthogonalisé
         *  par rapport à la hampe. */
        private static Quaternionf frame(Vector3f top, Vector3f toward, boolean left) {
            var y = new Vector3f(top).normalize();
            // Gram-Schmidt: only the part of toward perpendicular to the shaft is kept; if toward
            // is parallel to the shaft, the normalization produces NaN.
            var z = new Vector3f(toward).sub(new Vector3f(y).mul(toward.dot(y))).normalize();
            var shaftRef = new Vector3f(0F, 1F, 0F);
            var hookRef = new Vector3f(0F, 0F, left ? 1F : -1F);
            // The columns form a right-handed basis (y, z, y×z); source is orthonormal, so its
            // transpose is its inverse.
            var target = new Matrix3f(y, z, y.cross(z, new Vector3f()));
            var source = new Matrix3f(shaftRef, hookRef, shaftRef.cross(hookRef, new Vector3f()));
            return target.mul(source.transpose()).getNormalizedRotation(new Quaternionf());
        }
    }

    /** Habits du Tusken, par la couche d'habits commune. */
    private static final class GarbLayer extends RenderLayer<State, Model> {

        GarbLayer(RenderLayerParent<State, Model> renderer) {
            super(renderer);
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
                State state, float yRot, float xRot) {
            OutfitLayer.submitOutfit(poseStack, collector, Outfit.TUSKEN, getParentModel(), light,
                    LivingEntityRenderer.getOverlayCoords(state, 0F), limb -> false);
        }
    }
}
