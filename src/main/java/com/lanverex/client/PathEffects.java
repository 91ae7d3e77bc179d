/*
 * Mirrors Force power state sent by the server and turns it into client visuals. onSlot stores
 * each slot's cooldown and effect end as absolute game times, which cooldown, active and the HUD
 * vignette read back. onFx keeps one Fx record per caster and skill in CASTERS. Each frame,
 * onSubmit advances every record's fade, prunes finished ones and draws the rest as
 * camera-relative glow segments in one custom-geometry batch. The render-state modifier reads the
 * same state to outline entities within the Sense radius and to jitter Choke victims, and logging
 * out resets the shared static state.
 */
package com.lanverex.client;

import com.google.common.reflect.TypeToken;
import com.lanverex.Lightsaber;
import com.lanverex.force.ForcePath;
import com.lanverex.force.ForceProgress;
import com.lanverex.force.ForceSkill;
import com.lanverex.force.PathPowers;
import com.lanverex.force.TheForce;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

import org.joml.Vector3f;

/**
 * Client side of the Force path powers: mirrors slot cooldowns and effect state from the
 * server, outlines sensed entities, shakes choked ones, draws the screen vignette and the
 * power effects as additive blade-glow capsules on the custom-geometry pass.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class PathEffects {
    /**
     * Holds only static state and event handlers, so it is never instantiated.
     */
    private PathEffects() {}

    // ---- local cooldowns, mirrored from the server -----------------------------------

    /** Game-time at which each slot's cooldown ends / effect stops (-1 = held). */
    private static final long[] COOLDOWN_END = new long[ForceSkill.SLOTS];
    /**
     * Length of the slot's last cooldown in ticks, floored at 1 because cooldown() divides by it.
     */
    private static final int[] COOLDOWN_TOTAL = new int[ForceSkill.SLOTS];
    /**
     * Game time at which the slot's effect stops; -1 means held until further notice, and 0 (after
     * logout) reads as already over.
     */
    private static final long[] ACTIVE_END = new long[ForceSkill.SLOTS];

    /**
     * Converts the payload's relative tick counts into absolute game times, e.g. now 1000,
     * cooldown 60, active 20 gives COOLDOWN_END 1060, COOLDOWN_TOTAL 60 and ACTIVE_END 1020. A
     * payload with no level or an out-of-range slot is dropped, and a negative active value stores
     * -1 (held).
     */
    static void onSlot(PathPowers.SlotPayload p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || p.slot() < 0 || p.slot() >= ForceSkill.SLOTS) return;
        long now = mc.level.getGameTime();
        COOLDOWN_END[p.slot()] = now + p.cooldown();
        COOLDOWN_TOTAL[p.slot()] = Math.max(1, p.cooldown());
        ACTIVE_END[p.slot()] = p.active() < 0 ? -1 : now + p.active();
    }

    /** Fraction of the slot's cooldown remaining, for the hotbar overlay. */
    public static float cooldown(int slot) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 0f;
        // No bounds check here, so slot must lie in 0..SLOTS-1. For example, 30 ticks left of 60
        // gives 0.5; the min caps the result at 1 if more time is left than the stored total.
        long left = COOLDOWN_END[slot] - mc.level.getGameTime();
        return left <= 0 ? 0f : Math.min(1f, left / (float) COOLDOWN_TOTAL[slot]);
    }

    /** Is the slot's effect running right now? */
    public static boolean active(int slot) {
        Minecraft mc = Minecraft.getInstance();
        // A held slot (-1) counts as active whatever the current game time.
        return mc.level != null && (ACTIVE_END[slot] == -1
                || ACTIVE_END[slot] > mc.level.getGameTime());
    }

    /** Remaining effect time in ticks (0 = not running or held), for the screen overlay. */
    private static float activeLeft(int slot) {
        Minecraft mc = Minecraft.getInstance();
        // A held effect also yields 0, so its vignette target in renderVignette is 0.
        if (mc.level == null || ACTIVE_END[slot] == -1) return 0f;
        return Math.max(0f, ACTIVE_END[slot] - mc.level.getGameTime());
    }

    /** Sense radius this frame (0 = inactive), picked by the synced rank. */
    private static double senseRadius() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 0;
        ForceProgress pr = mc.player.getData(TheForce.PROGRESS);
        // Ranks start at 1, so rank n reads SENSE_RADIUS[n - 1]; rank 0 is handled by the check
        // below before any index is taken.
        int lvl = pr.rank(ForceSkill.SENSE);
        if (pr.path() != ForcePath.JEDI || lvl == 0
                || !active(ForceSkill.SENSE.slot())) return 0;
        return PathPowers.SENSE_RADIUS[lvl - 1];
    }

    /**
     * True only on the Sith path with the Rage slot active.
     */
    private static boolean raging() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null
                && mc.player.getData(TheForce.PROGRESS).path() == ForcePath.SITH
                && active(ForceSkill.RAGE.slot());
    }

    // ====== Sense: outlines via the render-state modifier =================================

    @EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
    static final class Modifiers {
        private Modifiers() {}

        /**
         * The anonymous TypeToken subclass keeps the generic renderer type at runtime, and the
         * wildcard lets one modifier cover all living-entity renderers.
         */
        @SubscribeEvent
        static void register(RegisterRenderStateModifiersEvent event) {
            // Applies to every living entity renderer.
            event.registerEntityModifier(
                    new TypeToken<LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?>>() {},
                    PathEffects::modify);
        }
    }

    /**
     * Runs for each living entity as its render state is extracted. Colour checks go in order, so
     * a player is always gold, even if it would also match Enemy.
     */
    private static void modify(LivingEntity entity, LivingEntityRenderState state) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        double radius = senseRadius();
        // Skips the local player and compares squared distances to avoid a square root, e.g.
        // radius 16 accepts distanceToSqr up to 256.
        if (radius > 0 && entity != mc.player
                && entity.distanceToSqr(mc.player) <= radius * radius) {
            int color = entity instanceof Player ? SENSE_PLAYER
                    : entity instanceof Enemy ? SENSE_HOSTILE : SENSE_OTHER;
            state.outlineColor = ARGB.opaque(color);
        }
        if (isChoked(entity.getId())) {
            // Shake the choked victim.
            Random rng = new Random(entity.getId() * 31L
                    + System.nanoTime() / 45_000_000);
            // Offsets stay within ±0.025 blocks horizontally and ±0.015 vertically.
            state.x += (rng.nextFloat() - 0.5f) * 0.05f;
            state.y += (rng.nextFloat() - 0.5f) * 0.03f;
            state.z += (rng.nextFloat() - 0.5f) * 0.05f;
        }
    }

    /**
     * Uses the same nanoTime-seconds clock and STALE_AFTER rule as onSubmit, so the shake stops
     * once Choke payloads stop arriving, even before the record is pruned.
     */
    private static boolean isChoked(int entityId) {
        double now = System.nanoTime() / 1e9;
        for (EnumMap<ForceSkill, Fx> slots : CASTERS.values()) {
            Fx chf = slots.get(ForceSkill.CHOKE);
            if (chf != null && chf.active && chf.targetId == entityId
                    && now - chf.lastUpdate < STALE_AFTER) return true;
        }
        return false;
    }

    // ====== HUD vignette: Sense's cold blue frame, red when raging ========================

    private static final Identifier VIGNETTE =
            Lightsaber.id("textures/gui/force_path/vignette.png");
    /**
     * Eased vignette opacity in 0..1, carried from frame to frame.
     */
    private static float vignetteShown;
    /**
     * nanoTime of the previous call; it starts at 0, so the first frame's dt is clamped to 0.1 s.
     */
    private static long lastVignetteFrame;
    /**
     * Remembers whether the last drawn frame was red, so the vignette stays red while fading out
     * after Rage ends instead of turning blue.
     */
    private static boolean lastRage;

    /**
     * Rage takes precedence over Sense: sense is forced false while raging.
     */
    static void renderVignette(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        boolean rage = raging();
        boolean sense = !rage && senseRadius() > 0;
        long now = System.nanoTime();
        // The clamp keeps a long pause between frames from snapping the vignette straight to its
        // target.
        float dt = Math.min(0.1f, (now - lastVignetteFrame) / 1e9f);
        lastVignetteFrame = now;
        float target = 0f;
        if (rage || sense) {
            int slot = rage ? ForceSkill.RAGE.slot() : ForceSkill.SENSE.slot();
            // For example, 10 ticks left gives a target of 0.5, and 20 or more gives 1.
            target = Math.min(1f, activeLeft(slot) / 20f); // fades over the last second
        }
        // Exponential ease toward the target.
        vignetteShown += (target - vignetteShown) * (1f - (float) Math.exp(-dt * 6f));
        // Skips the draw once the vignette has faded below 1%.
        if (vignetteShown < 0.01f) return;

        float strength;
        int rgb;
        if (rage || !sense && lastRage) {
            // Blood red with a heartbeat; also while fading out after Rage.
            double t = System.nanoTime() / 1e9 * 1.15;
            // Two narrow peaks from sine raised to the 12th power, the second 0.9 rad later at 0.6
            // weight, repeat 1.15 times a second. The clamp below keeps the resulting alpha within
            // 0..255.
            double beat = Math.pow(Math.max(0, Math.sin(t * Math.PI * 2)), 12)
                    + 0.6 * Math.pow(Math.max(0, Math.sin(t * Math.PI * 2 - 0.9)), 12);
            strength = vignetteShown * (0.62f + 0.38f * (float) beat);
            rgb = 0xB0141C;
            lastRage = true;
        } else {
            // Cold blue, softer.
            strength = vignetteShown * 0.55f;
            rgb = 0x4FA8FF;
            lastRage = false;
        }
        int a = Math.round(255 * Mth.clamp(strength, 0f, 1f));
        // Stretches the 320×180 texture over the whole GUI, tinted by the computed alpha and
        // colour.
        graphics.blit(RenderPipelines.GUI_TEXTURED, VIGNETTE, 0, 0, 0f, 0f,
                graphics.guiWidth(), graphics.guiHeight(), 320, 180, 320, 180,
                ARGB.color(a, rgb));
    }

    // ====== blade-glow effect primitives =====================================================

    private record GlowSegment(Vector3f from, Vector3f to, float scale, int rgb, int alpha) {}

    /**
     * Subtracts the camera position in double precision before narrowing to float, so the small
     * result keeps its precision far from the origin.
     */
    private static Vector3f rel(Vec3 p, Vec3 cam) {
        return new Vector3f((float) (p.x - cam.x), (float) (p.y - cam.y), (float) (p.z - cam.z));
    }

    /**
     * Maps alpha from 0..1 to 0..255 and drops segments that round to 0, so faded-out parts add no
     * geometry.
     */
    private static void add(List<GlowSegment> out, Vec3 from, Vec3 to, Vec3 cam,
                            float scale, int rgb, double alpha) {
        int a = (int) Math.round(255 * Mth.clamp(alpha, 0, 1));
        if (a > 0) out.add(new GlowSegment(rel(from, cam), rel(to, cam), scale, rgb, a));
    }

    /**
     * Draws a horizontal ring as seg straight chords, each covering 62% of its sector. For
     * example, seg 16 gives 22.5° sectors with 13.95° chords and gaps between them, and phase
     * turns the whole ring.
     */
    private static void ring(List<GlowSegment> out, Vec3 c, double radius, int seg,
                             double phase, Vec3 cam, float scale, int rgb, double alpha) {
        for (int i = 0; i < seg; i++) {
            double a0 = phase + i * Math.PI * 2 / seg;
            double a1 = phase + (i + 0.62) * Math.PI * 2 / seg;
            add(out, c.add(Math.cos(a0) * radius, 0, Math.sin(a0) * radius),
                    c.add(Math.cos(a1) * radius, 0, Math.sin(a1) * radius),
                    cam, scale, rgb, alpha);
        }
    }

    // ---- effect colours -------------------------------------------------------------

    private static final int HEAL_TINT = 0x8FD3FF;

    private static final int PERSUADE_TINT = 0xA6DAFF;

    /** Force-grip color. */
    private static final int CHOKE_TINT = 0xD8142A;

    /** Drain life: red channel. */
    private static final int DRAIN_TINT = 0xE3122C;

    /** Rage: burning red. */
    private static final int RAGE_TINT = 0xB3101C;

    /** Sense outline colours. */
    private static final int SENSE_HOSTILE = 0xFF4A3D;
    private static final int SENSE_PLAYER = 0xFFD66B;
    private static final int SENSE_OTHER = 0x9FD8FF;

    // ---- per-caster effect state ----------------------------------------------------

    private static final double STALE_AFTER = 0.6;  // s without an update → fade out
    /**
     * Time for a continuous effect's intensity to ramp fully in or out; at 60 fps that is about 11
     * frames.
     */
    private static final double FADE_SECONDS = 0.18;
    /**
     * Lifetime of a Persuade burst counted from started, and the span its animation is normalised
     * over.
     */
    private static final double BURST_SECONDS = 0.9;

    /**
     * Per caster and skill. Times are nanoTime seconds, and targetId -1 means no target.
     */
    private static final class Fx {
        int targetId = -1;
        boolean active;
        double lastUpdate;     // s
        double started;        // s, last activation
        double intensity;      // 0..1 fade value, maintained by the renderer
        double lastFrame;      // s
    }

    /**
     * Caster entity id to its effects. onFx adds entries, onSubmit removes them once faded out,
     * and onLogout clears the map.
     */
    private static final Map<Integer, EnumMap<ForceSkill, Fx>> CASTERS = new HashMap<>();

    /**
     * started resets only on an inactive-to-active change, so repeated active payloads keep one
     * run going, except that each active Persuade payload restarts its burst. lastUpdate refreshes
     * on every payload, which keeps non-Rage effects from going stale.
     */
    static void onFx(PathPowers.FxPayload p) {
        double now = System.nanoTime() / 1e9;
        EnumMap<ForceSkill, Fx> slots =
                CASTERS.computeIfAbsent(p.casterId(), x -> new EnumMap<>(ForceSkill.class));
        Fx fx = slots.computeIfAbsent(p.skill(), x -> new Fx());
        if (p.active() && (!fx.active || p.skill() == ForceSkill.PERSUADE)) {
            fx.started = now;          // activation (Persuade: burst) → new run starting
        }
        fx.targetId = p.targetId();
        fx.active = p.active();
        fx.lastUpdate = now;
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Zeroed end times lie in the past for any non-negative game time, so every slot reads as
        // off cooldown and inactive.
        CASTERS.clear();
        Arrays.fill(COOLDOWN_END, 0);
        Arrays.fill(ACTIVE_END, 0);
    }

    // ---- the submit hook ---------------------------------------------------------------

    @SubscribeEvent
    static void onSubmit(SubmitCustomGeometryEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing to draw without effects or a level.
        if (CASTERS.isEmpty() || mc.level == null) return;
        double now = System.nanoTime() / 1e9;
        // The partial tick interpolates entity positions between ticks so the effects follow
        // smoothly.
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        List<GlowSegment> out = new ArrayList<>(48);

        // Explicit iterators allow faded effects and empty casters to be removed during the walk.
        var casterIt = CASTERS.entrySet().iterator();
        while (casterIt.hasNext()) {
            var entry = casterIt.next();
            // May be null when the caster isn't loaded. Persuade still draws without it, but the
            // other branches need it.
            Entity caster = mc.level.getEntity(entry.getKey());
            var slotIt = entry.getValue().entrySet().iterator();
            while (slotIt.hasNext()) {
                var slotEntry = slotIt.next();
                ForceSkill skill = slotEntry.getKey();
                Fx fx = slotEntry.getValue();
                boolean burst = skill == ForceSkill.PERSUADE; // one-shot: fully out after BURST_SECONDS
                boolean on = burst
                        ? now - fx.started < BURST_SECONDS
                        : fx.active && caster != null && caster.isAlive()
                        && (skill == ForceSkill.RAGE          // no staleness check for Rage
                        || now - fx.lastUpdate < STALE_AFTER);
                // A new record has lastFrame 0, so its first dt clamps to 0.1 and a fresh effect
                // jumps to about 0.56 intensity (0.1 / 0.18) in one frame.
                double dt = Math.min(0.1, now - fx.lastFrame);
                fx.lastFrame = now;
                // Persuade is simply on or off. Others ramp linearly, e.g. dt 0.0167 adds or
                // removes about 0.093 per frame.
                fx.intensity = burst ? (on ? 1 : 0)
                        : Math.clamp(fx.intensity + (on ? dt : -dt) / FADE_SECONDS, 0, 1);
                // A faded record is removed only when it is also off; one at 0 that is just
                // turning on stays for the next frame.
                if (fx.intensity <= 0) {
                    if (!on) slotIt.remove();
                    continue;
                }
                // Heal and Rage draw around the caster, while Persuade, Choke and Drain draw
                // around the target.
                Entity target = fx.targetId >= 0 ? mc.level.getEntity(fx.targetId) : null;
                switch (skill) {
                    case HEAL -> { if (caster instanceof LivingEntity le)
                        heal(le, partial, now - fx.started, fx.intensity, cam, out); }
                    case PERSUADE -> { if (target instanceof LivingEntity le)
                        persuade(le, partial, now - fx.started, cam, out); }
                    case CHOKE -> { if (target instanceof LivingEntity le)
                        choke(le, partial, now, fx.intensity, cam, out); }
                    case DRAIN -> { if (caster != null && target instanceof LivingEntity le)
                        drain(mc, caster, le, partial, now, fx.intensity, cam, out); }
                    // Your own Rage effect is skipped in first person, where it would
                    // only clutter the view.
                    case RAGE -> { boolean self = caster == mc.player
                            && mc.options.getCameraType().isFirstPerson();
                        if (caster instanceof LivingEntity le && !self)
                            rage(le, partial, now, fx.intensity, cam, out); }
                    default -> { }
                }
            }
            // Drops the caster entry once none of its effects remain.
            if (entry.getValue().isEmpty()) casterIt.remove();
        }
        // Segments are already camera-relative, so one batch submitted with the event's pose stack
        // draws them all.
        if (!out.isEmpty()) {
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(),
                    SaberPipelines.BLADE_GLOW_TYPE,
                    (pose, buf) -> out.forEach(s -> GlowCapsule.emit(pose, buf,
                            s.from, s.to, s.scale, s.rgb, s.alpha)));
        }
    }

    // ---- individual effects -----------------------------------------------------------

    /**
     * Heal: light blue streaks spiral up around the caster, over a pulsing ring at the feet.
     */
    private static void heal(LivingEntity le, float partial, double age, double fade,
                             Vec3 cam, List<GlowSegment> out) {
        // Four wisps a quarter cycle apart each rise from the feet to about 1.05× the height every
        // 2 s (age × 0.5) while circling at 2.4 rad/s. sin(phase × π) fades each wisp in at the
        // bottom and out at the top.
        Vec3 feet = le.getPosition(partial);
        double h = le.getBbHeight();
        double r = le.getBbWidth() * 0.85 + 0.15;
        final int tailSegments = 5;
        for (int w = 0; w < 4; w++) {
            double phase0 = (age * 0.5 + w / 4.0) % 1.0;
            double ang0 = age * 2.4 + w * Math.PI / 2;
            double life = Math.sin(phase0 * Math.PI);
            Vec3 prev = null;
            // Each tail point trails 0.22 rad behind and slightly lower. Segments i = 1..5 thin
            // from 0.40 to 0.16 in scale and fall from 0.85 to 0.25 in alpha.
            for (int i = 0; i <= tailSegments; i++) {
                double back = i * 0.22;
                double ang = ang0 - back;
                double y = (phase0 - back * 0.09) * h * 1.05;
                Vec3 cur = feet.add(Math.cos(ang) * r, y, Math.sin(ang) * r);
                if (prev != null) {
                    add(out, cur, prev, cam, 0.46f - i * 0.06f, HEAL_TINT,
                            fade * life * (1 - i * 0.15));
                }
                prev = cur;
            }
        }
        // The foot ring's brightness swings between 0.5 and 1.0 of its base value.
        double pulse = 0.75 + 0.25 * Math.sin(age * 5);
        ring(out, feet.add(0, 0.05, 0), r * 0.95, 16, age * 0.8, cam, 0.22f,
                HEAL_TINT, fade * 0.85 * pulse);
    }

    private static void persuade(LivingEntity target, float partial, double age,
                                 Vec3 cam, List<GlowSegment> out) {
        // t runs 0..1 over the burst. The ring radius grows from 0.25 to 1.35 while the fade
        // (1-t)² drops, e.g. 0.25 at t = 0.5. The fade uses its own curve instead of the Fx
        // intensity.
        double t = Math.clamp(age / BURST_SECONDS, 0, 1);
        // Rings widen above the head and fade out.
        Vec3 mid = target.getPosition(partial)
                .add(0, target.getEyeHeight() + 0.15, 0);
        double radius = 0.25 + t * 1.1;
        double fade = (1 - t) * (1 - t);
        ring(out, mid, radius, 16, t * 2.0, cam, 0.20f, PERSUADE_TINT, fade);
        ring(out, mid.add(0, 0.12, 0), radius * 0.6, 12, -t * 3.0, cam, 0.14f,
                PERSUADE_TINT, fade * 0.7);
    }

    /**
     * Choke: crimson rings squeezing the neck (pulsing).
     */
    private static void choke(LivingEntity target, float partial, double now, double fade,
                              Vec3 cam, List<GlowSegment> out) {
        // The neck sits 10% of the body height below eye height. The radius is at least 0.36 and
        // pulses between 0.8× and 1.0× at 9 rad/s.
        Vec3 neck = target.getPosition(partial)
                .add(0, target.getEyeHeight() - target.getBbHeight() * 0.1, 0);
        double pulse = 0.9 + 0.1 * Math.sin(now * 9);
        double r = Math.max(0.36, target.getBbWidth() * 0.62) * pulse;
        // Two counter-rotating rings, the lower one 15% wider and dimmer.
        ring(out, neck, r, 12, now * 1.7, cam, 0.22f, CHOKE_TINT, fade);
        ring(out, neck.add(0, -0.08, 0), r * 1.15, 12, -now * 1.3, cam, 0.16f,
                CHOKE_TINT, fade * 0.6);
    }

    /**
     * Drain life: streams of beads running from the victim into the caster's hands.
     */
    private static void drain(Minecraft mc, Entity caster, LivingEntity target, float partial,
                              double now, double fade, Vec3 cam, List<GlowSegment> out) {
        Vec3 from = target.getPosition(partial).add(0, target.getBbHeight() * 0.55, 0);
        Vec3 to = hand(mc, caster, partial);
        Vec3 dir = to.subtract(from);
        double len = dir.length();
        // Skips drawing when hand and victim are under 0.3 blocks apart, which also avoids
        // normalising a near-zero vector.
        if (len < 0.3) return;
        dir = dir.scale(1 / len);
        // Two twisting strands.
        Vec3 side = Math.abs(dir.y) < 0.95
                ? dir.cross(new Vec3(0, 1, 0)).normalize() : new Vec3(1, 0, 0);
        Vec3 up = side.cross(dir);
        // At least 8 segments, 4 per block, e.g. 20 for a 5-block beam.
        int segments = Math.max(8, (int) (len * 4));
        for (int s = 0; s < 2; s++) {
            double phase = s * Math.PI;
            Vec3 prev = null;
            for (int i = 0; i <= segments; i++) {
                double f = i / (double) segments;
                // The amplitude is 0 at both ends and 0.16 in the middle, so the strands meet at
                // the victim and the hand. The wave term shifts toward larger f over time, which
                // moves the twist toward the caster.
                double amp = 0.16 * Math.sin(f * Math.PI);
                double wave = f * 9 - now * 7 + phase;
                Vec3 cur = from.add(dir.scale(len * f))
                        .add(side.scale(Math.cos(wave) * amp))
                        .add(up.scale(Math.sin(wave) * amp));
                if (prev != null) {
                    add(out, prev, cur, cam, 0.13f, DRAIN_TINT, fade * 0.85);
                }
                prev = cur;
            }
        }
        // Drifting cores carried into the caster.
        for (int b = 0; b < 4; b++) {
            // Four beads evenly spaced along the beam each take about 1.11 s (1 / 0.9) to cross
            // it, brightening in the middle and vanishing at both ends.
            double f = (now * 0.9 + b / 4.0) % 1.0;
            Vec3 c = from.add(dir.scale(len * f));
            add(out, c, c.add(dir.scale(0.12)), cam, 0.26f, DRAIN_TINT,
                    fade * Math.sin(f * Math.PI));
        }
    }

    /**
     * Rage: short red flicks rising around the body, re-rolled twelve times a second.
     */
    private static void rage(LivingEntity le, float partial, double now, double fade,
                             Vec3 cam, List<GlowSegment> out) {
        // The seed combines the entity id with the 1/12-second bucket, so flicks hold still within
        // a bucket and differ between entities.
        Random rng = new Random(le.getId() * 7919L + (long) Math.floor(now * 12));
        Vec3 feet = le.getPosition(partial);
        double h = le.getBbHeight();
        double r = le.getBbWidth() * 0.62;
        // Seven flicks start in the lower half of the body and rise 0.35–0.8 of its height, capped
        // at 1.1×, pulled 25% inward at the top.
        for (int i = 0; i < 7; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double y0 = rng.nextDouble() * 0.5;
            double up = 0.35 + rng.nextDouble() * 0.45;
            Vec3 p0 = feet.add(Math.cos(ang) * r, h * y0, Math.sin(ang) * r);
            Vec3 p1 = feet.add(Math.cos(ang) * r * 0.75, h * Math.min(1.1, y0 + up),
                    Math.sin(ang) * r * 0.75);
            add(out, p0, p1, cam, 0.24f, RAGE_TINT,
                    fade * (0.35 + rng.nextDouble() * 0.35));
        }
    }

    // ---- shared pivots ----------------------------------------------------------------

    private static Vec3 hand(Minecraft mc, Entity entity, float partial) {
        // In first person the point sits 0.75 ahead, 0.38 along fwd × up and 0.32 below the eye,
        // so it stays fixed on screen.
        if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) {
            // First person: place the hand relative to the view.
            Vec3 fwd = entity.getViewVector(partial);
            Vec3 up = entity.getUpVector(partial);
            Vec3 right = fwd.cross(up);
            return entity.getEyePosition(partial)
                    .add(fwd.scale(0.75))
                    .add(right.scale(0.38))
                    .add(up.scale(-0.32));
        }
        // Otherwise the point comes from body yaw (head yaw for non-living entities): 62% of the
        // height, 0.55 forward and 0.36 to the side in the horizontal plane.
        float yaw = (entity instanceof LivingEntity le ? le.yBodyRot : entity.getYRot())
                * Mth.DEG_TO_RAD;
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 side = new Vec3(-forward.z, 0, forward.x);
        return entity.getPosition(partial)
                .add(0, entity.getBbHeight() * 0.62, 0)
                .add(forward.scale(0.55))
                .add(side.scale(0.36));
    }
}
