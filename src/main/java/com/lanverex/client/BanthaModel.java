package com.lanverex.client;

import com.lanverex.Lightsaber;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

/** Bantha: heavy body with a spine boss, blocky head with curled face fringe, four pillar legs
 *  and a thin tail. QuadrupedModel supplies the leg and head parts. */
public class BanthaModel extends QuadrupedModel<LivingEntityRenderState> {
    /**
     * Layer key for registering createBodyLayer with the client model layers.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Lightsaber.id("bantha"), "main");

    private final ModelPart tail;

    public BanthaModel(ModelPart root) {
        super(root);
        // The tail must be added as a child named "tail" in createBodyLayer, or this lookup fails
        // when the model is built.
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body: torso block with a lower belly block and a boss over the spine
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-9.0F, -7.0F, -14.0F, 18.0F, 19.0F, 30.0F)
                .texOffs(0, 50).addBox(-10.0F, 5.0F, -13.0F, 20.0F, 9.0F, 28.0F)  // belly / chest drop
                .texOffs(0, 88).addBox(-6.0F, -12.0F, -11.0F, 12.0F, 6.0F, 14.0F), // spine boss
            PartPose.offset(0.0F, 0.0F, 0.0F));

        // Head: skull block, snout, jaw and a curled fringe on each side
        CubeListBuilder head = CubeListBuilder.create()
                .texOffs(56, 88).addBox(-5.0F, -5.0F, -9.0F, 10.0F, 10.0F, 10.0F)
                .texOffs(96, 0).addBox(-3.5F, 0.0F, -12.0F, 7.0F, 5.0F, 4.0F)     // snout
                .texOffs(96, 10).addBox(-4.0F, 5.0F, -10.0F, 8.0F, 9.0F, 6.0F);   // jaw drop
        // Rows are {x, y, z, width, height, depth} for the right-hand fringe boxes only; the loop
        // mirrors each one.
        float[][] fringe = {
            {-8f, -6f, -6f, 3f, 3f, 3f}, {-10f, -4f, -4f, 3f, 4f, 3f}, {-10.5f, 0f, -3f, 3f, 4f, 3f},
            {-9.5f, 3f, -5.5f, 3f, 3f, 3f}, {-8f, 4f, -7.5f, 2f, 2f, 2f}  // each side: curl of fringe
        };
        for (float[] f : fringe) {
            head.texOffs(100, 48).addBox(f[0], f[1], f[2], f[3], f[4], f[5]);                       // right
            // Mirror across x = 0: a box spanning x to x + w becomes -(x + w) to -x. Example: x
            // -8, w 3 gives 5 to 8.
            head.texOffs(100, 48).addBox(-(f[0] + f[3]), f[1], f[2], f[3], f[4], f[5]);             // left
        }
        root.addOrReplaceChild("head", head, PartPose.offset(0.0F, -2.0F, -14.0F));

        CubeListBuilder leg = CubeListBuilder.create().texOffs(96, 26).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F);
        // The mirrored builder flips the texture for the left legs so both sides share one texture
        // region.
        CubeListBuilder mirroredLeg = CubeListBuilder.create().mirror().texOffs(96, 26).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F);
        root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-6.0F, 10.0F, 11.0F));
        root.addOrReplaceChild("left_hind_leg", mirroredLeg, PartPose.offset(6.0F, 10.0F, 11.0F));
        root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-6.0F, 10.0F, -9.0F));
        root.addOrReplaceChild("left_front_leg", mirroredLeg, PartPose.offset(6.0F, 10.0F, -9.0F));
        // Thin tail hanging from the rear
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(100, 72).addBox(-1.5F, 0.0F, 0.0F, 3.0F, 10.0F, 3.0F), PartPose.offset(0.0F, -3.0F, 16.0F));
        // Texture size must match the texture sheet; the offsets above assume 128 by 128.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        // The parent poses head and legs first; the leg rotations below then overwrite its leg
        // swing.
        super.setupAnim(state);
        // Ponderous: slower, heavier stride than the vanilla quadruped baseline
        float pos = state.walkAnimationPos * 0.55F;
        // Capping speed at 1 keeps the leg swing at most 0.8 radians, however fast the entity
        // moves.
        float spd = Math.min(state.walkAnimationSpeed, 1.0F) * 0.8F;
        this.rightHindLeg.xRot = Mth.cos(pos * 0.6662F) * spd;
        // Diagonal legs share a phase and the other pair runs half a cycle behind, giving a trot.
        this.leftHindLeg.xRot = Mth.cos(pos * 0.6662F + (float) Math.PI) * spd;
        this.rightFrontLeg.xRot = Mth.cos(pos * 0.6662F + (float) Math.PI) * spd;
        this.leftFrontLeg.xRot = Mth.cos(pos * 0.6662F) * spd;
        // Head nods with the gait; tail sways slowly over time
        this.head.xRot += Mth.sin(pos * 0.6662F * 2.0F) * spd * 0.08F;
        // Driven by age rather than walk, so the tail sways even while standing.
        this.tail.zRot = Mth.sin(state.ageInTicks * 0.08F) * 0.12F;
        this.tail.xRot = 0.15F;
    }
}
