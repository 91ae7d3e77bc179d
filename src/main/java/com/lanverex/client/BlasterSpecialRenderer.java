/*
 * Renders a blaster item model whose pose depends on a mode. An Unbaked record is decoded from a
 * map with a required "blaster" string and an optional "mode", and it bakes into a renderer
 * holding those two values. On each submit the renderer looks up BlasterModel.of(blaster), pushes
 * a pose, applies the mode's translate, rotate and scale steps, and submits the model's geometry
 * with the cutout type. It then pops the pose. getExtents reports one fixed box for every mode.
 */
package com.lanverex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Submits the blaster's {@link BlasterModel} through Minecraft's
 * {@link SubmitNodeCollector}: the compact, first-person and world modes are all the same
 * model at different poses.
 */
public class BlasterSpecialRenderer implements NoDataSpecialModelRenderer {
    /** Scale of the model when held. */
    static final float HAND_SCALE = 1.45F;
    /** First-person framing offsets. */
    static final float FIRST_PERSON_UP = 0.22F;
    static final float FIRST_PERSON_BACK = 0.05F;
    /** First-person yaw and roll, in degrees. */
    static final float FIRST_PERSON_YAW = 93F;
    static final float FIRST_PERSON_ROLL = 2F;
    /** Compact span (slot units) the model's x extent is fitted to. */
    private static final float COMPACT_SPAN = 0.92F;

    private final String blaster;
    private final Mode mode;

    public BlasterSpecialRenderer(final String blaster, final Mode mode) {
        this.blaster = blaster;
        this.mode = mode;
    }

    @Override
    public void submit(
            final PoseStack poseStack,
            final SubmitNodeCollector collector,
            final int lightCoords,
            final int overlayCoords,
            final boolean hasFoil,
            final int outlineColor) {
        // The model is looked up again on every submit, by the blaster string given at bake time.
        final BlasterModel model = BlasterModel.of(blaster);
        poseStack.pushPose();
        switch (mode) {
            case COMPACT -> {
                // Fit the model's x extent to the compact span and center it
                final float scale = COMPACT_SPAN / (model.maxX() - model.minX());
                poseStack.translate(0.5F, 0.5F, 0.5F);
                poseStack.mulPose(Axis.ZP.rotationDegrees(28F));
                poseStack.mulPose(Axis.YP.rotationDegrees(-20F));
                poseStack.scale(scale, scale, scale);
                // The pose stack applies the last transform to vertices first, so this centers the
                // model's x midpoint on the origin and lowers it by 0.02 before scaling and
                // tilting. The first translate then moves it to the middle of the unit slot. For
                // example, minX -0.2 and maxX 0.6 give scale 0.92 / 0.8 = 1.15 and a shift of
                // -0.2.
                poseStack.translate(-(model.minX() + model.maxX()) / 2F, -0.02F, 0F);
            }
            case FIRST_PERSON -> {
                // The model's own drop lowers the base height, so a drop of 0.1 places it at y
                // 0.62.
                poseStack.translate(
                        0.5F,
                        0.72F - model.firstPersonDrop(),
                        0.55F);
                poseStack.mulPose(Axis.YP.rotationDegrees(FIRST_PERSON_YAW));
                poseStack.mulPose(Axis.ZP.rotationDegrees(FIRST_PERSON_ROLL));
                // The shared hand scale is multiplied by a per-model factor, so a factor of 1
                // gives 1.45.
                final float scale = HAND_SCALE * model.firstPersonScale();
                poseStack.scale(scale, scale, scale);
            }
            case WORLD -> {
                poseStack.translate(0.5F, 0.46F, 0.59000003F);
                poseStack.mulPose(Axis.YP.rotationDegrees(90F));
                poseStack.scale(HAND_SCALE, HAND_SCALE, HAND_SCALE);
            }
        }
        // Every mode draws with the cutout render type
        collector.submitCustomGeometry(
                poseStack,
                RenderTypes.entityCutout(model.texture()),
                (pose, buffer) ->
                        model.emit(pose, buffer, lightCoords, overlayCoords));
        // This pops the pose pushed above, so no mode's transforms remain on the caller's stack.
        poseStack.popPose();
    }

    @Override
    public void getExtents(final Consumer<Vector3fc> output) {
        // Loose block-scale volume containing GUI, hand and world poses alike
        output.accept(new Vector3f(0F, 0F, 0.3F));
        // The two corners span the full block in x and y but only z 0.3 to 0.7 around its center.
        output.accept(new Vector3f(1F, 1F, 0.7F));
    }

    public enum Mode {
        COMPACT, FIRST_PERSON, WORLD;
        /**
         * Names are written in lowercase and upper-cased when read, so "world" and "World" both
         * decode, while an unknown name makes valueOf throw.
         */
        static final Codec<Mode> CODEC = Codec.STRING.xmap(
                name -> Mode.valueOf(name.toUpperCase(Locale.ROOT)),
                mode -> mode.name().toLowerCase(Locale.ROOT));
    }

    public record Unbaked(String blaster, Mode mode) implements NoDataSpecialModelRenderer.Unbaked {
        /**
         * A map without "mode" decodes with WORLD.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance ->
                instance.group(
                        Codec.STRING.fieldOf("blaster").forGetter(Unbaked::blaster),
                        Mode.CODEC.optionalFieldOf("mode", Mode.WORLD).forGetter(Unbaked::mode)
                ).apply(instance, Unbaked::new));

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public SpecialModelRenderer<Void> bake(final SpecialModelRenderer.BakingContext context) {
            return new BlasterSpecialRenderer(blaster, mode);
        }
    }
}
