package com.lanverex.client;

import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.SaberState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * The special item-model renderer behind every saber, in three modes: {@link Mode#COMPACT}
 * (the whole saber scaled into the item frame, blade shortened), {@link Mode#FIRST_PERSON} and
 * {@link Mode#WORLD} (held scale, with blade trails).
 */
public class SaberSpecialRenderer implements SpecialModelRenderer<SaberState> {
    private static final float HAND_SCALE = 1.6f;
    private static final float COMPACT_HILT_SPAN = 0.61f;
    /** Fraction of the blade shown in compact mode. */
    private static final float COMPACT_BLADE = 0.26f;
    /** Item-frame point the hilt's grip center is placed at when held. */
    private static final float HAND_GRIP_POINT = 0.215f;
    private static final float DIAGONAL = 0.70710677f;
    /** Texture v used for the crossguard tubes. */
    private static final float CROSSGUARD_TEXTURE_V = 0.86f;

    public enum Mode {
        COMPACT, FIRST_PERSON, WORLD;

        static final Codec<Mode> CODEC = Codec.STRING.xmap(
                name -> Mode.valueOf(name.toUpperCase(Locale.ROOT)),
                mode -> mode.name().toLowerCase(Locale.ROOT));
    }

    private final Mode mode;
    /** Live blade trails, keyed by mode, blade, hilt, color, toggle time and salt. */
    private static final Map<Long, BladeTrail> TRAILS = new HashMap<>();
    private static double lastCleanup;

    public SaberSpecialRenderer(Mode mode) {
        this.mode = mode;
    }

    @Override
    public @Nullable SaberState extractArgument(ItemStack stack) {
        return Lightsaber.stateOf(stack);
    }

    @Override
    public void submit(@Nullable SaberState state, PoseStack poseStack, SubmitNodeCollector collector,
                       int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        boolean compact = mode == Mode.COMPACT;
        // A thrown saber is drawn by its flying entity, so held views skip it while the inventory
        // icon still shows it.
        if (state != null && state.thrown() && !compact) return;

        HiltModel model = HiltModel.of(state == null ? HiltStyle.CLASSIC : state.hilt());
        float totalLength = model.doubleBladed() ? model.length() * 2f : model.length();

        poseStack.pushPose();
        float scale;
        float anchor;
        if (compact) {
            // Fit the whole saber into a fixed span of the item frame.
            scale = COMPACT_HILT_SPAN / totalLength;
            anchor = model.doubleBladed() ? 0.5f : 0.16f;
        } else {
            scale = HAND_SCALE;
            // Place the hilt's grip center at the hand's grip point along the diagonal.
            anchor = HAND_GRIP_POINT - model.gripCenter() * HAND_SCALE * DIAGONAL;
        }
        // The offset goes on both x and y because the saber runs along the frame's diagonal; z 0.5
        // centers it in depth.
        poseStack.translate(anchor, anchor, 0.5f);
        poseStack.mulPose(Axis.ZP.rotationDegrees(-45f));
        poseStack.scale(scale, scale, scale);
        draw(state, poseStack, collector, lightCoords, overlayCoords, 0L);
        poseStack.popPose();
    }

    /**
     * Draws the saber model into the pose stack's current space (model units, Y up).
     *
     * @param trailSalt a value folded into the blade-trail key, so callers drawing the same state
     *                  several times can keep separate trails
     */
    public void draw(@Nullable SaberState state, PoseStack poseStack, SubmitNodeCollector collector,
                     int lightCoords, int overlayCoords, long trailSalt) {
        // Skip poses scaled down to nothing.
        Vector3f unit = poseStack.last().pose().transformDirection(new Vector3f(0f, 1f, 0f));
        // A transformed unit up-vector shorter than 0.01 means the pose is scaled to near zero, so
        // nothing visible would be drawn.
        if (unit.lengthSquared() < 1.0e-4f) return;

        boolean compact = mode == Mode.COMPACT;
        HiltModel model = HiltModel.of(state == null ? HiltStyle.CLASSIC : state.hilt());
        float gameTime = gameTime();
        float baseExtension = state == null || state.thrown() ? 0f
                : (gameTime < 0 ? (state.ignited() ? 1f : 0f) : state.extension(gameTime));
        if (compact) baseExtension *= COMPACT_BLADE;
        float sinceToggle = state == null || gameTime < 0 ? 100f : Math.max(0f, gameTime - state.toggledAt());
        // A flash that decays quickly after the blade is ignited.
        float flash = state != null && state.ignited() ? (float) Math.exp(-sinceToggle / 2.5f) : 0f;
        // Right after ignition the shimmer can be up to four times stronger, settling back as the
        // flash decays.
        float flicker = flicker(model.instability() * (1f + 3f * flash));
        SaberGeometry.Blade main = new SaberGeometry.Blade(model.emitterY(), model.bladeLength(), 1f);

        int bladeCount = model.doubleBladed() ? 2 : 1;
        for (int blade = 0; blade < bladeCount; blade++) {
            poseStack.pushPose();
            // The second blade of a double-bladed hilt is the same geometry turned half a circle
            // about Z.
            if (blade == 1) poseStack.mulPose(Axis.ZP.rotationDegrees(180f));
            collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(model.texture()),
                    (pose, consumer) -> SaberGeometry.hilt(pose, consumer, model, lightCoords, overlayCoords));
            // Extensions at or below 0.004 draw no blade, avoiding degenerate slivers.
            if (state != null && baseExtension > 0.004f) {
                submitBlade(state, poseStack, collector, main, baseExtension, flicker, flash, blade, trailSalt);
            }
            poseStack.popPose();
        }

        // The crystal renders whether the blade is out or not.
        if (state != null && model.crystal() != null) {
            int crystalColor = state.color().rgb();
            collector.submitCustomGeometry(poseStack, SaberPipelines.BLADE_CORE_TYPE,
                    (pose, consumer) -> SaberGeometry.crystal(pose, consumer, model.crystal(), crystalColor));
        }

        // Crossguard: a tube with a short side blade on each side.
        if (model.crossguard() != null) {
            submitCrossguard(state, model.crossguard(), poseStack, collector, lightCoords, overlayCoords,
                    model, baseExtension, flicker, flash);
        }
    }

    /** One blade: core and glow, plus its trail outside compact mode. */
    private void submitBlade(SaberState state, PoseStack poseStack, SubmitNodeCollector collector,
                             SaberGeometry.Blade blade, float extension, float flicker, float flash,
                             int trailSlot, long trailSalt) {
        int color = state.color().rgb();
        collector.submitCustomGeometry(poseStack, SaberPipelines.BLADE_CORE_TYPE,
                (pose, consumer) -> SaberGeometry.bladeCore(pose, consumer, blade, color, extension, flicker));
        collector.submitCustomGeometry(poseStack, SaberPipelines.BLADE_GLOW_TYPE,
                (pose, consumer) -> SaberGeometry.bladeGlow(pose, consumer, blade, color, extension, flicker, flash));
        if (mode != Mode.COMPACT && trailSlot >= 0) {
            submitTrail(state, poseStack, collector, blade, extension, trailSlot, trailSalt);
        }
    }

    private void submitCrossguard(@Nullable SaberState state, HiltModel.Crossguard guard, PoseStack poseStack,
                                  SubmitNodeCollector collector, int lightCoords, int overlayCoords,
                                  HiltModel model, float extension, float flicker, float flash) {
        // The side blade starts just inside the tube's end.
        SaberGeometry.Blade sideBlade = new SaberGeometry.Blade(
                guard.tubeLength() - 0.015f, guard.bladeLength(), 0.55f);
        for (int side = -1; side <= 1; side += 2) {
            poseStack.pushPose();
            poseStack.translate(0f, guard.y(), 0f);
            poseStack.mulPose(Axis.ZP.rotationDegrees(-90f * side));
            collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(model.texture()),
                    (pose, consumer) -> SaberGeometry.tube(pose, consumer, guard.tubeRadius(),
                            guard.tubeLength(), CROSSGUARD_TEXTURE_V, lightCoords, overlayCoords));
            if (state != null && extension > 0.004f) {
                // Slot -1 keeps side blades from leaving trails.
                submitBlade(state, poseStack, collector, sideBlade, extension, flicker, flash, -1, 0L);
            }
            poseStack.popPose();
        }
    }

    /**
     * The blade trail: the transformed emitter and tip positions are recorded into a ribbon,
     * which is submitted through an identity pose stack.
     */
    private void submitTrail(SaberState state, PoseStack poseStack, SubmitNodeCollector collector,
                             SaberGeometry.Blade blade, float extension, int slot, long salt) {
        // Trails run on wall-clock seconds, not game ticks, so they keep fading while the game is
        // paused.
        double now = System.nanoTime() / 1e9;
        Matrix4f matrix = poseStack.last().pose();
        Vector3f rootM = matrix.transformPosition(new Vector3f(0f, blade.emitterY(), 0f));
        Vector3f tipM = matrix.transformPosition(new Vector3f(0f, blade.emitterY() + blade.length() * extension, 0f));

        // In world mode the positions are camera-relative; adding the camera makes them absolute.
        Vector3d camera = new Vector3d();
        if (mode == Mode.WORLD) {
            Vec3 cam = Minecraft.getInstance().gameRenderer.mainCamera().position();
            camera.set(cam.x, cam.y, cam.z);
        }

        // Key: (mode, slot, hilt, color, toggle time, salt) folded into a long.
        long key = ((long) mode.ordinal() << 62)
                ^ ((long) slot << 61)
                ^ ((long) state.hilt().ordinal() << 56)
                ^ ((long) state.color().ordinal() << 52)
                ^ state.toggledAt()
                ^ (salt << 32);
        BladeTrail trail = TRAILS.computeIfAbsent(key, k -> new BladeTrail());
        trail.record(new Vector3d(rootM).add(camera), new Vector3d(tipM).add(camera), now);
        // Trails unused for over a second are dropped, checked at most once every two seconds.
        if (now - lastCleanup > 2.0) {
            lastCleanup = now;
            TRAILS.values().removeIf(t -> now - t.lastUpdate() > 1.0);
        }

        int color = state.color().rgb();
        // Trail points are already absolute, so a fresh identity pose stack keeps them from being
        // transformed twice.
        collector.submitCustomGeometry(new PoseStack(), SaberPipelines.BLADE_TRAIL_TYPE,
                (pose, consumer) -> trail.emit(pose, consumer, camera, color, now));
    }

    /** The partial-tick-interpolated game clock, or negative if there is no world. */
    private static float gameTime() {
        Minecraft mc = Minecraft.getInstance();
        // The partial tick smooths the extension animation between game ticks.
        return mc.level == null ? -1f
                : mc.level.getGameTime() + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }

    /**
     * Continuous shimmer: small summed sines centered on 1, scaled by {@code amplitude}.
     */
    private static float flicker(float amplitude) {
        double t = System.nanoTime() / 1e9;
        return 1f + amplitude * (0.035f * (float) Math.sin(t * 41.0)
                + 0.025f * (float) Math.sin(t * 67.0 + 1.3)
                + 0.012f * (float) Math.sin(t * 113.0 + 0.4));
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Corners of the model's bounding box in the item frame.
        output.accept(new Vector3f(0f, 0f, 0.4f));
        output.accept(new Vector3f(1f, 1f, 0.6f));
    }

    public record Unbaked(Mode mode) implements SpecialModelRenderer.Unbaked<SaberState> {
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance
                .group(Mode.CODEC.optionalFieldOf("mode", Mode.WORLD).forGetter(Unbaked::mode))
                .apply(instance, Unbaked::new));

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public SpecialModelRenderer<SaberState> bake(SpecialModelRenderer.BakingContext context) {
            return new SaberSpecialRenderer(mode);
        }
    }
}
