package com.lanverex.client;

import com.lanverex.Lightsaber;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * La pose « combat au sabre » ajoutée à {@link HumanoidModel.ArmPose} : le transformateur applique,
 * par-dessus la pose ordinaire, la transition vers le combat (voir {@link SaberCombat}) et pilote
 * aussi le buste, les jambes et la racine du modèle.
 *
 * <p>Si la pose est indisponible, l'erreur est journalisée et l'animation ordinaire est conservée.
 */
public final class SaberArmPose {
    /**
     * The two true flags and the transformer are the extension arguments; the enum constant exists
     * only once the loader applies the extension, so read it through pose(), never at class load.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> PARAMS = new EnumProxy<>(
            HumanoidModel.ArmPose.class, true, true, (IArmPoseTransformer) SaberArmPose::apply);

    private static HumanoidModel.ArmPose resolved;
    private static boolean failed;

    private SaberArmPose() {}

    /** La pose enregistrée, ou {@code null} si l'enregistrement a échoué. */
    public static HumanoidModel.ArmPose pose() {
        // Resolution is attempted once: after a failure, failed stays true and later calls return
        // null without retrying or logging again.
        if (resolved == null && !failed) {
            try {
                resolved = PARAMS.getValue();
            } catch (Throwable problem) {
                failed = true;
                Lightsaber.LOGGER.error("Pose de combat au sabre indisponible : "
                        + "animation ordinaire conservee", problem);
            }
        }
        return resolved;
    }

    /**
     * Mirrors every yaw and roll through the sign of the holding arm, so the sample is written for
     * a right-handed hold and the left hand gets the mirror image.
     */
    private static void apply(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm arm) {
        boolean right = arm == HumanoidArm.RIGHT;
        ModelPart main = right ? model.rightArm : model.leftArm;
        ModelPart other = right ? model.leftArm : model.rightArm;
        // La pose ordinaire d'un bras qui tient un objet.
        float restX = main.xRot * 0.5f - 0.31415927f;
        SaberCombat.Sample sample = state.getRenderData(SaberCombat.RENDER_DATA);
        // Sans échantillon de combat : la pose ordinaire.
        if (sample == null) {
            main.xRot = restX;
            main.yRot = 0;
            return;
        }
        float mirror = right ? 1 : -1;
        float weight = sample.weight;
        // Avec le rig de combat, les bras et les jambes vanilla sont masqués.
        boolean rigged = CombatRig.usable(state) && model instanceof PlayerModel;
        // Transition vers le combat : bras porteur et autre bras vers les angles de l'échantillon.
        main.xRot = Mth.lerp(weight, restX, sample.rightArm[0]);
        main.yRot = Mth.lerp(weight, 0, mirror * sample.rightArm[1]);
        main.zRot = Mth.lerp(weight, main.zRot, mirror * sample.rightArm[2]);
        other.xRot = Mth.lerp(weight, other.xRot, sample.leftArm[0]);
        other.yRot = Mth.lerp(weight, other.yRot, mirror * sample.leftArm[1]);
        other.zRot = Mth.lerp(weight, other.zRot, mirror * sample.leftArm[2]);
        if (rigged) {
            CombatRig.hideVanillaArms((PlayerModel) model);
        }
        // Le buste pivote ; les épaules suivent sur un cercle de rayon 5 autour de l'axe du corps.
        float twist = mirror * sample.values[SaberCombat.TWIST] * Mth.DEG_TO_RAD * weight;
        model.body.yRot = twist;
        model.rightArm.z = Mth.sin(twist) * 5f;
        model.rightArm.x = -Mth.cos(twist) * 5f;
        model.leftArm.z = -Mth.sin(twist) * 5f;
        model.leftArm.x = Mth.cos(twist) * 5f;
        model.rightArm.yRot += twist;
        model.leftArm.yRot += twist;
        // Jambes de la posture, atténuées à mesure que la marche s'accélère.
        float stance = weight * (1f - Mth.clamp(state.walkAnimationSpeed * 1.3f, 0f, 1f));
        float mainLeg = sample.values[SaberCombat.RIGHT_LEG] * Mth.DEG_TO_RAD;
        float otherLeg = sample.values[SaberCombat.LEFT_LEG] * Mth.DEG_TO_RAD;
        float spread = sample.values[SaberCombat.SPREAD] * Mth.DEG_TO_RAD;
        ModelPart mainSideLeg = right ? model.rightLeg : model.leftLeg;
        ModelPart otherSideLeg = right ? model.leftLeg : model.rightLeg;
        mainSideLeg.xRot = Mth.lerp(stance, mainSideLeg.xRot, -mainLeg);
        otherSideLeg.xRot = Mth.lerp(stance, otherSideLeg.xRot, -otherLeg);
        model.rightLeg.zRot = Mth.lerp(stance, model.rightLeg.zRot, spread);
        model.leftLeg.zRot = Mth.lerp(stance, model.leftLeg.zRot, -spread);
        // Drop of the body when the legs are spread or bent; 4 * 3 scales the lowered height for a
        // leg length of 12 units.
        float dip = 4 * 3 * (1 - Mth.cos(Math.max(Math.abs(mainLeg), Math.abs(otherLeg)))
                * Mth.cos(spread)) * stance;
        float shift = 0f;
        // The rig replaces the approximate dip with values from the planted feet, so this must run
        // after the legs have their final angles.
        if (rigged) {
            // Le rig calcule l'enfoncement et le recul du corps à partir des pieds posés.
            CombatRig.Stance feet = CombatRig.stance(model.rightLeg, model.leftLeg, stance);
            dip = feet.dip();
            shift = feet.shift();
            CombatRig.hideVanillaLegs((PlayerModel) model);
        }
        // Inclinaison avant et roulis du corps entier, côté signé selon le bras porteur.
        float lean = sample.values[SaberCombat.LEAN] * Mth.DEG_TO_RAD * weight;
        float roll = -mirror * sample.values[SaberCombat.ROLL] * Mth.DEG_TO_RAD * weight;
        ModelPart whole = model.root();
        whole.xRot = lean;
        whole.zRot = roll;
        // La racine est décalée pour que la rotation se fasse autour des pieds (24 unités plus bas).
        whole.x = 24f * Mth.cos(lean) * Mth.sin(roll);
        whole.y = 24f * (1 - Mth.cos(lean) * Mth.cos(roll)) - sample.values[SaberCombat.HOP] * weight + dip;
        whole.z = -24f * Mth.sin(lean) - sample.values[SaberCombat.LUNGE] * weight - shift;
        // The head partly counters the lean and roll so the gaze stays roughly level.
        model.head.xRot -= lean * 0.7f;
        model.head.zRot -= roll * 0.6f;
    }
}
