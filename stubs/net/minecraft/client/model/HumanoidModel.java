// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs posed from the state (look, walk, swing, arm poses).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.IArmPoseTransformer;

import org.jspecify.annotations.Nullable;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    private static final float PI = (float) Math.PI;

    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** The humanoid geometry (zombie and player); slim arms are three pixels wide. */
    public static MeshDefinition createMesh(boolean slimArms) {
        // Unlike the game's mesh, the head gets no hat child, and no cube deformation or y offset
        // is taken.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        float arm = slimArms ? 3 : 4;
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(1 - arm, -2, -2, arm, 12, 4),
                PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, arm, 12, 4),
                PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9F, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9F, 12, 0));
        return mesh;
    }

    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        // The game's model also bends the body and limbs for crouching and riding, and adds an
        // idle arm bob; none of that is done here.
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        float walk = state.walkAnimationPos * 0.6662F;
        rightArm.xRot = Mth.cos(walk + PI) * state.walkAnimationSpeed;
        leftArm.xRot = Mth.cos(walk) * state.walkAnimationSpeed;
        rightLeg.xRot = Mth.cos(walk) * 1.4F * state.walkAnimationSpeed;
        leftLeg.xRot = Mth.cos(walk + PI) * 1.4F * state.walkAnimationSpeed;
        poseArm(state, HumanoidArm.RIGHT, state.rightArmPose);
        poseArm(state, HumanoidArm.LEFT, state.leftArmPose);
        if (state.attackTime > 0) {
            ModelPart swinging = state.attackArm == HumanoidArm.RIGHT ? rightArm : leftArm;
            swinging.xRot -= Mth.sin(state.attackTime * PI) * 1.2F;
        }
    }

    private void poseArm(T state, HumanoidArm side, ArmPose pose) {
        ModelPart arm = side == HumanoidArm.RIGHT ? rightArm : leftArm;
        if (pose == ArmPose.ITEM) {
            arm.xRot = arm.xRot * 0.5F - PI / 10;
        } else if (pose == ArmPose.BOW_AND_ARROW) {
            arm.yRot = head.yRot + (side == HumanoidArm.RIGHT ? -0.1F : 0.1F);
            arm.xRot = head.xRot - PI / 2;
        } else if (pose.transformer != null) {
            pose.transformer.applyTransform(this, state, side);
        }
    }

    /** Moves the pose stack to the hand of the given arm. */
    public void translateToHand(HumanoidRenderState state, HumanoidArm arm, PoseStack poseStack) {
        root.translateAndRotate(poseStack);
        (arm == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
    }

    /** How an arm holds its item. Not an enum here, so FML's enum extension (EnumProxy) can add one. */
    public static final class ArmPose {
        public static final ArmPose EMPTY = new ArmPose(false, false, null);
        public static final ArmPose ITEM = new ArmPose(false, false, null);
        public static final ArmPose BOW_AND_ARROW = new ArmPose(true, false, null);

        public final @Nullable IArmPoseTransformer transformer;

        /**
         * twoHanded and affectsOffhandPose are dropped here, while the game's ArmPose stores them
         * and returns twoHanded from isTwoHanded.
         */
        public ArmPose(boolean twoHanded, boolean affectsOffhandPose, @Nullable IArmPoseTransformer transformer) {
            this.transformer = transformer;
        }
    }
}
