package com.lanverex.client;

import com.lanverex.Outfit;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelType;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Submits the combat pose's arms and legs as solved two-bone tubes in place of the hidden vanilla
 * limbs, together with the held items at the solved hands.
 */
public final class CombatRig {
    // Two-bone arm lengths in model pixels.
    private static final float UPPER = 4.0F;
    private static final float FORE = 6.0F;
    private static final float BLADE_TILT = (float) Math.toRadians(10.0D);

    // Resting pitch of the main arm.
    private static final float REST_ANGLE = (float) (Math.PI / 10.0D);
    private static final float HIDDEN = 0.0001F;

    // Leg segment lengths and the longest hip-to-foot span the stance allows.
    private static final float THIGH = 6.0F;
    private static final float SHIN = 6.0F;
    private static final float LEG_STRAIGHT = 11.9F;
    private static final float BASE_FLEX = 0.3F;
    // Share of the farther-forward foot's reach by which both feet shift forward.
    private static final float OVER_FRONT_FOOT = 0.35F;
    // How far the feet are drawn up toward the hips at full tuck.
    private static final float TUCK = 0.45F;

    // Depth scale applied to z when measuring horizontal clearance around the blade.
    private static final float DEPTH_STRETCH = 1.6875001F;
    // Horizontal clearance the hand keeps from the blade at full threat.
    private static final float NEEDED = 6.2400002F;
    private static final float SABER_HALF = 29.6F;
    private static final float HEAD_TOP = -9.0F;
    private static final float FEET = 24.0F;

    private CombatRig() {
    }

    /**
     * Whether the rig may replace the vanilla pose: not while crouching, gliding or swimming.
     */
    public static boolean usable(HumanoidRenderState state) {
        return !state.isCrouching && !state.isFallFlying && !state.isVisuallySwimming
                && state.swimAmount <= 0.0F;
    }

    /**
     * Shrinks the vanilla arms to a near-zero scale so only the rigged ones are seen.
     */
    static void hideVanillaArms(PlayerModel model) {
        model.rightArm.zScale = model.rightArm.yScale = model.rightArm.xScale = HIDDEN;
        model.leftArm.zScale = model.leftArm.yScale = model.leftArm.xScale = HIDDEN;
    }

    static void hideVanillaLegs(PlayerModel model) {
        model.rightLeg.zScale = model.rightLeg.yScale = model.rightLeg.xScale = HIDDEN;
        model.leftLeg.zScale = model.leftLeg.yScale = model.leftLeg.xScale = HIDDEN;
    }

    /** Downward dip and forward foot shift, both in px. */
    record Stance(float dip, float shift) {
    }

    /** The foot of a straight 12 px leg under the vanilla leg's rotations, relative to its hip. */
    private static Vector3f straightFoot(ModelPart leg) {
        return new Vector3f(0F, 12F, 0F).rotateX(leg.xRot).rotateY(leg.yRot).rotateZ(leg.zRot);
    }

    /**
     * The planted stance: how far the hips dip and the feet shift forward so that both legs can
     * still reach their feet, scaled by {@code weight}.
     */
    static Stance stance(ModelPart rightLeg, ModelPart leftLeg, float weight) {
        Vector3f back = straightFoot(rightLeg);
        Vector3f front = straightFoot(leftLeg);
        // One shift for both feet, taken from whichever foot reaches farther forward.
        float shift = OVER_FRONT_FOOT * Math.max(0F, Math.max(-back.z, -front.z));
        // Shortest hip-to-foot span either leg allows, never below 7 px.
        float span = LEG_STRAIGHT;
        for (Vector3f foot : new Vector3f[]{back, front}) {
            float nx = foot.x;
            float nz = foot.z + shift;
            // The inner floor of 49 keeps the span at least 7 px even when the feet reach far out,
            // which caps the dip at 5 px.
            span = Math.min(span, (float) Math.sqrt(Math.max(49.0F, LEG_STRAIGHT * LEG_STRAIGHT - nx * nx - nz * nz)));
        }
        // The dip is how much shorter the span is than the 12 px straight leg; a foot directly
        // under the hip with no shift still dips 0.1 px, because LEG_STRAIGHT is 11.9.
        float rest = 12F - span;
        // BASE_FLEX keeps the knees slightly bent on top of the needed dip.
        return new Stance((rest + BASE_FLEX) * weight, shift * weight);
    }

    /**
     * A solved two-bone limb: its joints, the orientation of each segment, and the length along the
     * limb at which the lower segment takes over.
     */
    record Arm(Vector3f shoulder, Vector3f elbow, Vector3f hand, Quaternionf upper, Quaternionf lower, float split) {
        float forearmShare(float y) {
            // The seam is smoothed over 3 px centred on the joint: 1.5 px above split the vertex
            // follows only the upper segment, 1.5 px below only the lower.
            float t = Mth.clamp((y - (split - 1.5F)) / 3.0F, 0.0F, 1.0F);
            return t * t * (3.0F - 2.0F * t);
        }

        Vector3f bend(float x, float y, float z) {
            float share = forearmShare(y);
            Vector3f byUpper = upper.transform(new Vector3f(x, y, z)).add(shoulder);
            if (share <= 0.0F) {
                return byUpper;
            }
            Vector3f byLower = lower.transform(new Vector3f(x, y - split, z)).add(elbow);
            // Both segment transforms are blended near the joint so the skin stretches around the
            // elbow or knee instead of tearing.
            return byUpper.lerp(byLower, share);
        }

        /** Blends the two segment orientations with the same weight as {@link #bend}. */
        Vector3f bendNormal(float y, float nx, float ny, float nz) {
            Vector3f byUpper = upper.transform(new Vector3f(nx, ny, nz));
            float share = forearmShare(y);
            return share <= 0.0F ? byUpper
                    : byUpper.lerp(lower.transform(new Vector3f(nx, ny, nz)), share).normalize();
        }
    }

    static void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlay,
                       AvatarRenderState state, PlayerModel model, SaberCombat.Sample sample, @Nullable Outfit outfit) {
        boolean rightHanded = state.mainArm == HumanoidArm.RIGHT;
        float mirror = rightHanded ? 1F : -1F;
        float weight = sample.weight;

        Vector3f mainShoulder = new Vector3f(-5.0F * mirror, 2.0F, 0.0F);
        Vector3f offShoulder = new Vector3f(5.0F * mirror, 2.0F, 0.0F);
        Vector3f mainRest = new Vector3f(mainShoulder).add(0.0F, 10.0F * Mth.cos(REST_ANGLE), -10.0F * Mth.sin(REST_ANGLE));
        Vector3f offRest = new Vector3f(offShoulder).add(0.0F, 10.0F, 0.0F);
        Vector3f mainHand = mainRest.lerp(new Vector3f(sample.rightHand[0] * mirror, sample.rightHand[1], sample.rightHand[2]), weight);
        Vector3f offHand = offRest.lerp(new Vector3f(sample.leftHand[0] * mirror, sample.leftHand[1], sample.leftHand[2]), weight);

        // Rest blade direction when the rig's weight is zero.
        Vector3f restBlade = new Vector3f(0.0F, -0.139F, -0.99F);
        Vector3f wanted = new Vector3f(sample.blade[0] * mirror, sample.blade[1], sample.blade[2]);
        // A double-bladed saber looks the same either way round, so blend from the nearer rest end.
        if (sample.doubleBladed && wanted.dot(restBlade) < 0.0F) {
            restBlade.negate();
        }
        Vector3f blade = restBlade.lerp(wanted, weight).normalize();
        Vector3f loose = new Vector3f(sample.saber[0] * mirror, sample.saber[1], sample.saber[2]).mul(weight);
        // A saber offset shorter than 0.5 px after weighting counts as still held.
        boolean inHand = loose.lengthSquared() < 0.25F;

        // Only a saber still in hand pushes the hand clear of its own blade.
        if (inHand) {
            keepClear(mainShoulder, mainHand, blade, sample.doubleBladed);
        }

        Arm main = solve(mainShoulder, mainHand, UPPER, FORE, new Vector3f(-0.6F * mirror, 0.5F, 0.62F), -1.0F);
        Arm off = solve(offShoulder, offHand, UPPER, FORE, new Vector3f(0.6F * mirror, 0.5F, 0.62F), -1.0F);
        Vector3f grip = inHand ? main.hand : new Vector3f(mainHand).add(loose);
        // The wrist is framed on whichever solved hand lies closer to the grip, so a saber thrown
        // loose can still be oriented by the off hand.
        Arm nearest = grip.distanceSquared(off.hand) < grip.distanceSquared(main.hand) ? off : main;

        poseStack.pushPose();
        model.root().translateAndRotate(poseStack);
        Identifier skin = state.skin.body().texturePath();
        boolean slim = state.skin.model() == PlayerModelType.SLIM;

        // The feet plant only while standing still; walking blends them back to the vanilla swing.
        float planted = weight * (1.0F - Mth.clamp(state.walkAnimationSpeed * 1.3F, 0.0F, 1.0F));
        Stance stance = stance(model.rightLeg, model.leftLeg, planted);
        // Tuck draws both feet up toward the hips.
        float tuck = TUCK * sample.values[SaberCombat.HOP] * weight;
        for (int i = 0; i < 2; i++) {
            boolean rightLeg = i == 0;
            ModelPart part = rightLeg ? model.rightLeg : model.leftLeg;
            Vector3f hip = new Vector3f(part.x, part.y, part.z);
            // Offset the rotated straight foot, so the stance follows the vanilla leg swing.
            Vector3f straight = straightFoot(part);
            Vector3f foot = new Vector3f(straight.x, 12F - stance.dip() - tuck, straight.z + stance.shift());
            // Lift the foot to counter the root's pitch.
            foot.y -= Math.max(0F, -foot.z * Mth.sin(model.root().xRot));
            // Blend from the vanilla foot by how planted the stance is, or fully while tucking.
            foot = straight.lerp(foot, Math.max(planted, tuck > 0.0F ? weight : 0.0F)).add(hip);
            Arm leg = solve(hip, foot, THIGH, SHIN, new Vector3f(rightLeg ? -0.12F : 0.12F, 0.0F, -1.0F), 1.0F);
            skinLeg(poseStack, collector, skin, leg, rightLeg, rightLeg ? state.showRightPants : state.showLeftPants, lightCoords, overlay);
            if (outfit != null) {
                OutfitLayer.submitSkinned(poseStack, collector, outfit, rightLeg ? "right_leg" : "left_leg", leg, lightCoords, overlay);
            }
        }

        // Arms follow the body's yaw, but the legs are submitted before it so they stay on the
        // unrotated root.
        poseStack.mulPose(Axis.YP.rotation(model.body.yRot));
        for (int i = 0; i < 2; i++) {
            Arm arm = i == 0 ? main : off;
            boolean rightArm = (i == 0) == rightHanded;
            boolean sleeve = rightArm ? state.showRightSleeve : state.showLeftSleeve;
            skinArm(poseStack, collector, skin, arm, rightArm, slim, sleeve, lightCoords, overlay);
            if (outfit != null) {
                OutfitLayer.submitSkinned(poseStack, collector, outfit, rightArm ? "right_arm" : "left_arm", arm, lightCoords, overlay);
            }
        }

        held(poseStack, collector, rightHanded ? state.rightHandItemState : state.leftHandItemState, grip, wrist(blade, nearest), rightHanded, lightCoords, state.outlineColor);
        held(poseStack, collector, rightHanded ? state.leftHandItemState : state.rightHandItemState, off.hand, off.lower, !rightHanded, lightCoords, state.outlineColor);
        poseStack.popPose();
    }

    private static void keepClear(Vector3f shoulder, Vector3f hand, Vector3f blade, boolean doubleBladed) {
        float dx = blade.x;
        // Depth is stretched before measuring clearance, so the hand must stand farther from the
        // blade along z than along x.
        float dz = blade.z * DEPTH_STRETCH;
        float level = (float) Math.sqrt(dx * dx + dz * dz);
        // A vertical blade gives no horizontal direction to clear.
        if (level < 1.0e-4F) {
            return;
        }
        float ux = dx / level;
        float uz = dz / level;
        float hx = hand.x;
        float hz = hand.z * DEPTH_STRETCH;
        // Where along the blade the hand lies, and the blade's height there.
        float along = -(hx * ux + hz * uz) / level;
        float height = hand.y + blade.y * along;

        // The needed clearance fades out beyond the blade's ends and above or below the body; a
        // single blade only threatens on its own side of the hilt.
        float threat = (1.0F - ease((Math.abs(along) - 24.0F) / 7.2F))
                * (1.0F - ease((-9.8F - height) / 4.8F))
                * (1.0F - ease((height - 24.0F) / 5.0F));
        if (!doubleBladed) {
            // Behind the hilt (negative along) a single blade poses no threat, and threat rises to
            // full 4.8 px out along the blade.
            threat *= ease(along / 4.8F);
        }
        float needed = NEEDED * threat;
        float offset = hx * uz - hz * ux;
        float side = offset >= 0.0F ? 1.0F : -1.0F;
        // Nothing moves when the threat is negligible or the hand already sits at least the needed
        // distance on its side of the blade line.
        if (needed < 0.05F || side * offset >= needed) {
            return;
        }

        float push = needed - side * offset;
        // The push is perpendicular to the blade in the stretched plane; the z part is divided
        // back by the stretch to return to model space.
        hand.add(side * uz * push, 0.0F, -side * ux * push / DEPTH_STRETCH);

        // Keep the pushed hand within the arm's reach.
        Vector3f reach = new Vector3f(hand).sub(shoulder);
        float limit = UPPER + FORE - 0.1F;
        if (reach.length() > limit) {
            // Pulling the hand back within reach can bring it near the blade again, so clearance
            // is checked once more.
            hand.set(shoulder).add(reach.normalize(limit));
        }
        hx = hand.x;
        hz = hand.z * DEPTH_STRETCH;
        float radius = (float) Math.sqrt(hx * hx + hz * hz);
        // If the hand is within the needed radius of the blade's axis, no rotation can clear it
        // and the blade is left as is.
        if (radius <= needed + 0.01F || side * (hx * uz - hz * ux) >= needed) {
            return;
        }

        // The hand still sits too close: turn the blade around the vertical just far enough to clear it.
        float alpha = (float) Math.atan2(hz, hx);
        float relative = Mth.wrapDegrees((float) Math.toDegrees(side * (Math.atan2(uz, ux) - alpha))) * (float) (Math.PI / 180.0D);
        // Smallest angle between blade and hand direction that keeps the hand at the needed
        // distance; the blade is turned only to this bound, and past PI minus it.
        float least = (float) Math.asin(needed / radius);
        if (relative < least || relative > Math.PI - least) {
            relative = Math.abs(relative) < Math.PI / 2.0D ? least : (float) Math.PI - least;
        }
        float theta = alpha + side * relative;
        blade.set((float) Math.cos(theta) * level, blade.y, (float) Math.sin(theta) * level / DEPTH_STRETCH).normalize();
    }

    private static float ease(float x) {
        float t = Mth.clamp(x, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    private static Arm solve(Vector3f shoulder, Vector3f wanted, float upperLength, float lowerLength,
                             Vector3f towards, float hingeSign) {
        float outward = Math.signum(towards.x) == 0.0F ? 1.0F : Math.signum(towards.x);
        Vector3f reach = new Vector3f(wanted).sub(shoulder);
        // The reach is clamped so the law-of-cosines solve below always has a real elbow height:
        // at least 0.3 px past the fold-flat distance and 0.06 px short of full extension, so a
        // limb never locks perfectly straight or collapses.
        float distance = Mth.clamp(reach.length(), Math.abs(lowerLength - upperLength) + 0.3F, upperLength + lowerLength - 0.06F);
        Vector3f direction = reach.lengthSquared() < 1.0e-6F ? new Vector3f(0.0F, 1.0F, 0.0F) : reach.normalize(new Vector3f());

        // Distance from shoulder to the elbow's foot along the reach, from the law of cosines;
        // with 4 and 6 px segments at a 7 px reach this gives (16 - 36 + 49) / 14, about 2.07 px,
        // and an elbow height of about 3.43 px.
        float along = (upperLength * upperLength - lowerLength * lowerLength + distance * distance) / (2.0F * distance);
        float height = (float) Math.sqrt(Math.max(0.0F, upperLength * upperLength - along * along));
        Vector3f pole = new Vector3f(towards);
        // The pole is projected off the reach direction so the elbow bends toward it; when the
        // pole lies along the reach, the fallback bends sideways by the sign of the pole's x.
        Vector3f bend = pole.sub(new Vector3f(direction).mul(pole.dot(direction)), new Vector3f());
        bend = bend.lengthSquared() < 1.0e-6F ? new Vector3f(outward, 0.0F, 0.0F) : bend.normalize();
        Vector3f elbow = new Vector3f(shoulder).add(new Vector3f(direction).mul(along)).add(new Vector3f(bend).mul(height));
        Vector3f hand = new Vector3f(shoulder).add(new Vector3f(direction).mul(distance));

        // The hinge is the bend plane's normal; a nearly straight limb gives a zero cross product,
        // so the reach and bend directions supply it instead.
        Vector3f hinge = new Vector3f(elbow).sub(shoulder).cross(new Vector3f(hand).sub(elbow));
        if (hinge.lengthSquared() < 1.0e-5F) {
            hinge = new Vector3f(direction).cross(bend);
        }
        // hingeSign flips the segment frames so arms (-1) and legs (1) fold their skin the
        // opposite way round the joint.
        hinge.normalize().mul(hingeSign);
        // split is the upper segment length, so forearmShare starts handing skin over to the lower
        // segment at that distance down the tube.
        return new Arm(shoulder, elbow, hand, frame(new Vector3f(elbow).sub(shoulder), hinge), frame(new Vector3f(hand).sub(elbow), hinge), upperLength);
    }

    private static Quaternionf frame(Vector3f along, Vector3f hinge) {
        Vector3f y = along.normalize(new Vector3f());
        Vector3f x = new Vector3f(hinge).sub(new Vector3f(y).mul(hinge.dot(y))).normalize();
        Vector3f z = new Vector3f(x).cross(y);
        return new Quaternionf().setFromNormalized(new Matrix3f(x, y, z));
    }

    private static Quaternionf wrist(Vector3f blade, Arm arm) {
        Vector3f fore = new Vector3f(arm.hand).sub(arm.elbow).normalize();
        Vector3f z = new Vector3f(blade).negate();
        // The forearm is projected off the blade so the grip's y axis stays perpendicular to it;
        // when they are parallel, the blade's cross with +x is used.
        Vector3f y = new Vector3f(fore).sub(new Vector3f(blade).mul(fore.dot(blade)));
        y = y.lengthSquared() < 1.0e-5F
                ? new Vector3f(blade).cross(new Vector3f(1.0F, 0.0F, 0.0F)).normalize()
                : y.normalize();
        Vector3f x = new Vector3f(y).cross(z);
        // The frame's z points opposite the blade, and the extra tilt leans the blade 10 degrees
        // about the wrist.
        return new Quaternionf().setFromNormalized(new Matrix3f(x, y, z)).rotateX(-BLADE_TILT);
    }

    /**
     * Submits a held item at the solved hand with the given orientation, offset so the item's grip
     * lands where the vanilla hand would hold it.
     */
    private static void held(PoseStack poseStack, SubmitNodeCollector collector, ItemStackRenderState item,
                             Vector3f hand, Quaternionf orientation, boolean rightArm, int lightCoords, int outlineColor) {
        if (item.isEmpty()) {
            return;
        }
        float side = rightArm ? 1.0F : -1.0F;
        // The offset maps the item's grip point to the solved hand, so held items sit where a
        // vanilla arm would hold them.
        Vector3f origin = new Vector3f(hand).sub(orientation.transform(new Vector3f(-side, 10.0F, -2.0F)));
        poseStack.pushPose();
        poseStack.translate(origin.x / 16.0F, origin.y / 16.0F, origin.z / 16.0F);
        poseStack.mulPose(orientation);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.translate(side / 16.0F, 0.125F, -0.625F);
        item.submit(poseStack, collector, lightCoords, OverlayTexture.NO_OVERLAY, outlineColor);
        poseStack.popPose();
    }

    private static void skinArm(PoseStack poseStack, SubmitNodeCollector collector, Identifier skin, Arm arm,
                                boolean rightArm, boolean slim, boolean sleeve, int lightCoords, int overlay) {
        float width = slim ? 3.0F : 4.0F;
        // Same x range as the vanilla arm cube on each side.
        float x0 = rightArm ? 1.0F - width : -1.0F;
        poseStack.pushPose();
        // Tubes are built in pixels, so the pose is scaled by 1/16 to block units.
        poseStack.scale(0.0625F, 0.0625F, 0.0625F);
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(skin), (pose, buffer) -> {
            tube(pose, buffer, arm, x0, x0 + width, -2.0F, 0.0F, rightArm ? 40 : 32, rightArm ? 16 : 48, width, lightCoords, overlay);
            if (sleeve) {
                tube(pose, buffer, arm, x0, x0 + width, -2.0F, 0.25F, rightArm ? 40 : 48, rightArm ? 32 : 48, width, lightCoords, overlay);
            }
        });
        poseStack.popPose();
    }

    private static void skinLeg(PoseStack poseStack, SubmitNodeCollector collector, Identifier skin, Arm leg,
                                boolean rightLeg, boolean pants, int lightCoords, int overlay) {
        poseStack.pushPose();
        poseStack.scale(0.0625F, 0.0625F, 0.0625F);
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(skin), (pose, buffer) -> {
            tube(pose, buffer, leg, -2.0F, 2.0F, 0.0F, 0.0F, rightLeg ? 0 : 16, rightLeg ? 16 : 48, 4.0F, lightCoords, overlay);
            if (pants) {
                tube(pose, buffer, leg, -2.0F, 2.0F, 0.0F, 0.25F, 0, rightLeg ? 32 : 48, 4.0F, lightCoords, overlay);
            }
        });
        poseStack.popPose();
    }

    private static void tube(PoseStack.Pose pose, VertexConsumer buffer, Arm arm,
                             float x0, float x1, float yStart, float grow, int u, int v, float width,
                             int lightCoords, int overlay) {
        float xa = x0 - grow;
        float xb = x1 + grow;
        float za = -2.0F - grow;
        float zb = 2.0F + grow;
        float[][] ring = {
                {xa, zb, u}, {xa, za, u + 4.0F}, {xb, za, u + 4.0F + width},
                {xb, zb, u + 8.0F + width}, {xa, zb, u + 8.0F + 2.0F * width}
        };
        float[][] normals = {{-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
        for (int row = 0; row < 12; row++) {
            // The grown outer layer extends only the first and last rows, so the sleeve overlaps
            // the caps without stretching the middle rows.
            float y0 = yStart + row - (row == 0 ? grow : 0.0F);
            float y1 = yStart + row + 1.0F + (row == 11 ? grow : 0.0F);
            float v0 = v + 4.0F + row;
            for (int face = 0; face < 4; face++) {
                // Each face runs from the next ring corner back to this one; the ring repeats its
                // first corner so face 3 can close the loop and finish its texture strip.
                float[] from = ring[face + 1];
                float[] to = ring[face];
                float[] n = normals[face];
                vertex(pose, buffer, arm, from[0], y0, from[1], n, from[2], v0, lightCoords, overlay);
                vertex(pose, buffer, arm, to[0], y0, to[1], n, to[2], v0, lightCoords, overlay);
                vertex(pose, buffer, arm, to[0], y1, to[1], n, to[2], v0 + 1.0F, lightCoords, overlay);
                vertex(pose, buffer, arm, from[0], y1, from[1], n, from[2], v0 + 1.0F, lightCoords, overlay);
            }
        }
        // Minecraft's local +Y is downward, so the shoulder/hip cap is the ring's smaller y.
        float top = yStart - grow;
        float bottom = yStart + 12.0F + grow;
        float[] up = {0, -1, 0};
        float[] down = {0, 1, 0};
        vertex(pose, buffer, arm, xa, top, za, up, u + 4.0F, v + 4.0F, lightCoords, overlay);
        vertex(pose, buffer, arm, xb, top, za, up, u + 4.0F + width, v + 4.0F, lightCoords, overlay);
        vertex(pose, buffer, arm, xb, top, zb, up, u + 4.0F + width, v, lightCoords, overlay);
        vertex(pose, buffer, arm, xa, top, zb, up, u + 4.0F, v, lightCoords, overlay);
        vertex(pose, buffer, arm, xa, bottom, za, down, u + 4.0F + width, v + 4.0F, lightCoords, overlay);
        vertex(pose, buffer, arm, xa, bottom, zb, down, u + 4.0F + width, v, lightCoords, overlay);
        vertex(pose, buffer, arm, xb, bottom, zb, down, u + 4.0F + 2.0F * width, v, lightCoords, overlay);
        vertex(pose, buffer, arm, xb, bottom, za, down, u + 4.0F + 2.0F * width, v + 4.0F, lightCoords, overlay);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Arm arm,
                               float x, float y, float z, float[] normal, float u, float v,
                               int lightCoords, int overlay) {
        Vector3f position = arm.bend(x, y, z);
        Vector3f bent = arm.bendNormal(y, normal[0], normal[1], normal[2]);
        buffer.addVertex(pose, position.x, position.y, position.z).setColor(0xFFFFFFFF)
                .setUv(u / 64.0F, v / 64.0F).setOverlay(overlay).setLight(lightCoords)
                .setNormal(pose, bent.x, bent.y, bent.z);
    }
}
