package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.SaberState;
import com.lanverex.ThrownSaber;
import com.lanverex.enemy.SithAssassin;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The client's sound layer for sabers. Looping sounds follow their source by repositioning
 * {@link AbstractTickableSoundInstance}s every tick.
 *
 * <ul>
 *   <li>{@link Hum}: while a saber is ignited in hand, or while a thrown saber flies. Volume
 *       and pitch swell when the holder turns quickly.</li>
 *   <li>{@link Crackle}: while a player is casting lightning.</li>
 *   <li>Swing one-shots ({@link #playSwing}) played at the swinger.</li>
 * </ul>
 *
 * All loops are forgotten on logout.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class SaberSounds {
    private SaberSounds() {}

    /** Per-holder hum sounds (players and Sith), keyed by entity id. */
    private static final Map<Integer, Hum> HUMS = new HashMap<>();
    private static final Map<Integer, Crackle> CRACKLES = new HashMap<>();

    private static boolean holdsIgnitedSaber(LivingEntity player) {
        return LightsaberItem.isIgnited(player.getMainHandItem()) || LightsaberItem.isIgnited(player.getOffhandItem());
    }

    /** Ticks during which the local player's swing sound stays silent. */
    private static int localSwingMuted;

    /** Silences the local player's swing sounds for a few ticks. */
    static void muteLocalSwing() {
        // Counted down once per unpaused client tick, so about eight ticks of silence.
        localSwingMuted = 8;
    }

    /** Starts the flight hum the instant the thrown saber enters this client's world. */
    static void onThrownSaberAppear(ThrownSaber saber) {
        Minecraft.getInstance().getSoundManager().play(new Hum(saber));
    }

    /** Reconciles the loop instances with the world each tick. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused()) return;
        if (localSwingMuted > 0) localSwingMuted--;

        // Loops stop themselves once their fade reaches zero, so pruning stopped ones here lets
        // the same holder get a new instance on a later ignition or cast.
        HUMS.values().removeIf(AbstractTickableSoundInstance::isStopped);
        CRACKLES.values().removeIf(AbstractTickableSoundInstance::isStopped);

        // Players: lightning crackle while casting, hum while holding an ignited saber.
        for (AbstractClientPlayer player : mc.level.players()) {
            // A caster gets at most one crackle; the entry is dropped once the loop stops itself
            // after the cast ends and its fade reaches zero, so a later cast starts a fresh one.
            if (LightningArcs.isCasting(player.getId()) && !CRACKLES.containsKey(player.getId())) {
                Crackle crackle = new Crackle(player);
                CRACKLES.put(player.getId(), crackle);
                mc.getSoundManager().play(crackle);
            }
            // Dead players get no new hum even if the held item still reports ignited.
            boolean ignited = player.isAlive() && holdsIgnitedSaber(player);
            if (ignited && !HUMS.containsKey(player.getId())) {
                Hum hum = new Hum(player);
                HUMS.put(player.getId(), hum);
                mc.getSoundManager().play(hum);
            }
        }
        // Sith hum while alive and holding an ignited saber.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof SithAssassin sith
                    && sith.isAlive() && holdsIgnitedSaber(sith) && !HUMS.containsKey(sith.getId())) {
                Hum hum = new Hum(sith);
                HUMS.put(sith.getId(), hum);
                mc.getSoundManager().play(hum);
            }
        }
    }

    /**
     * Swing pitch per combo step. Swings of a player aiming at a block or entity stay silent,
     * as do the local player's while muted.
     */
    private static final float[] SWING_PITCH = {1f, 1.10f, 0.92f, 0.80f};

    static void playSwing(Minecraft mc, LivingEntity player, int comboStep) {
        if (mc.level == null) return;
        if (player == mc.player && localSwingMuted > 0) return;
        if (player instanceof Player aiming && aimsAtSomething(mc, aiming)) return;
        // floorMod keeps the index in range for any combo step, including negatives: step 5 uses
        // 1.10, step -1 uses 0.80.
        float pitch = SWING_PITCH[Math.floorMod(comboStep, SWING_PITCH.length)];
        // The swing plays slightly below eye level, and pitch is jittered by up to ±3%, so a step
        // with pitch 1.10 plays between about 1.067 and 1.133.
        mc.level.playLocalSound(player.getX(), player.getEyeY() - 0.3, player.getZ(),
                Lightsaber.SWING.get(), SoundSource.PLAYERS, 0.8f,
                pitch * (0.97f + mc.level.getRandom().nextFloat() * 0.06f), false);
    }

    /**
     * Whether the player is aiming at something: a block in reach, or a pickable entity within
     * entity reach along the look direction.
     */
    private static boolean aimsAtSomething(Minecraft mc, Player player) {
        // For the local player the client's own crosshair result is reused; other players are
        // traced by hand.
        if (player == mc.player && mc.hitResult != null) {
            return mc.hitResult.getType() != HitResult.Type.MISS;
        }
        if (player.pick(player.blockInteractionRange(), 1f, false).getType() != HitResult.Type.MISS) return true;
        Vec3 eye = player.getEyePosition();
        Vec3 reach = player.getLookAngle().scale(player.entityInteractionRange());
        return ProjectileUtil.getEntityHitResult(player, eye, eye.add(reach),
                player.getBoundingBox().expandTowards(reach).inflate(1.0),
                entity -> entity.isPickable() && !entity.isSpectator(), reach.lengthSqr()) != null;
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids are per world, so stale entries would block new loops for entities that reuse
        // an id after the next login.
        HUMS.clear();
        CRACKLES.clear();
    }

    /** The lightning loop following a caster, fading in and out with the cast. */
    private static final class Crackle extends AbstractTickableSoundInstance {
        private final Player caster;
        private float fade;

        Crackle(Player caster) {
            super(Lightsaber.LIGHTNING.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.caster = caster;
            this.looping = true;
            this.delay = 0;
            // Starts nearly silent so the first tick's fade ramps up without a pop.
            this.volume = 0.01f;
            follow();
        }

        private void follow() {
            this.x = caster.getX();
            this.y = caster.getY() + 1.2;
            this.z = caster.getZ();
        }

        @Override
        public void tick() {
            boolean active = !caster.isRemoved() && LightningArcs.isCasting(caster.getId());
            // Fade-in takes three ticks (0.4 per tick) and fade-out four (0.3 per tick); the loop
            // only stops once fully faded.
            fade = Mth.clamp(fade + (active ? 0.4f : -0.3f), 0f, 1f);
            if (!active && fade <= 0f) {
                stop();
                return;
            }
            follow();
            volume = 0.7f * fade;
        }
    }

    /** One holder's hum loop. */
    private static final class Hum extends AbstractTickableSoundInstance {
        private static final float BASE_VOLUME = 0.24f;
        /** Turn (degrees/tick, combined yaw+pitch) below which the sweep rests. */
        private static final float TURN_DEADZONE = 9f;
        /** Turn at which the sweep is fully open. */
        private static final float TURN_FULL = 55f;

        private final Entity source;
        private final boolean flying;

        private float lastYaw;
        private float lastPitch;
        private float sweep;
        private float fade;
        private final float rise;

        Hum(Entity source) {
            super(Lightsaber.HUM.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.source = source;
            this.flying = source instanceof ThrownSaber;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.01f;
            this.lastYaw = source.getYRot();
            this.lastPitch = source.getXRot();
            // A freshly ignited held blade ramps in slowly; other sources fade in faster.
            this.rise = flying ? 0.5f : (justIgnited(source) ? 0.06f : 0.3f);
            follow();
        }

        /** Whether the holder has a blade that was ignited within the last 20 ticks. */
        private static boolean justIgnited(Entity holder) {
            // Thrown sabers are not living, so they never count as just ignited.
            if (!(holder instanceof LivingEntity living)) return false;
            long now = living.level().getGameTime();
            for (ItemStack stack : new ItemStack[] {living.getMainHandItem(), living.getOffhandItem()}) {
                SaberState state = Lightsaber.stateOf(stack);
                if (state != null && state.ignited() && now - state.toggledAt() < 20) return true;
            }
            return false;
        }

        private void follow() {
            this.x = source.getX();
            // Thrown: slightly above the saber. Held: around the holder's torso.
            this.y = source.getY() + (flying ? 0.25 : 1.0);
            this.z = source.getZ();
        }

        @Override
        public void tick() {
            // The cast to LivingEntity is only reached for held hums, whose sources are players or
            // Sith.
            boolean active = !source.isRemoved() && source.isAlive()
                    && (flying || SaberSounds.holdsIgnitedSaber((LivingEntity) source));
            // Thrown sabers fade out faster than held ones.
            fade = Mth.clamp(fade + (active ? rise : (flying ? -0.5f : -0.2f)), 0f, 1f);
            if (!active && fade <= 0f) {
                stop();
                return;
            }
            follow();

            if (flying) {
                // Flight: volume and pitch throb periodically over the flight time.
                float turns = source.tickCount * ThrownSaber.SPINS_PER_SECOND / 20f;
                float pulse = 0.5f + 0.5f * Mth.sin(turns * Mth.TWO_PI);
                volume = BASE_VOLUME * fade * (1f + 0.9f * pulse);
                pitch = 1.1f + 0.08f * pulse;
                return;
            }

            // Held: the wrist sweep.
            float turn = Math.abs(Mth.wrapDegrees(source.getYRot() - lastYaw)) + Math.abs(source.getXRot() - lastPitch);
            lastYaw = source.getYRot();
            lastPitch = source.getXRot();
            // Maps turn speed onto 0..1: 9°/tick or less gives 0, 55 or more gives 1, and 32 gives
            // 0.5.
            float target = Mth.clamp((turn - TURN_DEADZONE) / (TURN_FULL - TURN_DEADZONE), 0f, 1f);
            // Eases 30% of the way toward the target each tick so the sweep swells and settles
            // smoothly.
            sweep += (target - sweep) * 0.3f;
            // At full sweep the held hum is 1.45x base volume and 1.12x pitch.
            volume = BASE_VOLUME * fade * (1f + 0.45f * sweep);
            pitch = 1.0f + 0.12f * sweep;
        }
    }
}
