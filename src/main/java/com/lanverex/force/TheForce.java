package com.lanverex.force;

import com.lanverex.LightsaberItem;
import com.lanverex.Outfit;
import com.lanverex.ThrownSaber;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The player's Force pool and the three spendable powers (Push, Pull, Jump).
 *
 * <p>The pool's capacity grows with the {@link ForceSkill#RESERVE} rank ({@value #RESERVE_PER_RANK} per rank)
 * and its idle regeneration with the {@link ForceSkill#RECOVERY} rank ({@value #RECOVERY_PER_RANK} per rank).
 * Blocking with a saber drains the pool every tick instead of regenerating it.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class TheForce {

    /** Data-attached Force pool (exists for every player). Serialized with the player; synced to self. */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "lightsaber");

    /**
     * The default is ForceData.FULL, and copyOnDeath keeps the pool across respawn.
     */
    public static final Supplier<AttachmentType<ForceData>> FORCE = ATTACHMENTS.register("force",
            () -> AttachmentType.builder(() -> ForceData.FULL)
                    .serialize(ForceData.MAP_CODEC).copyOnDeath()
                    // Synced only to the owning player.
                    .sync((holder, receiver) -> holder == receiver, ForceData.STREAM_CODEC)
                    .build());

    /** Force path progression, synced to the owning player like {@link #FORCE}. */
    public static final Supplier<AttachmentType<ForceProgress>> PROGRESS = ATTACHMENTS.register("force_progress",
            () -> AttachmentType.builder(() -> ForceProgress.NEW)
                    .serialize(ForceProgress.MAP_CODEC).copyOnDeath()
                    .sync((holder, receiver) -> holder == receiver, ForceProgress.STREAM_CODEC)
                    .build());

    /** Max-Force bonus per {@link ForceSkill#RESERVE} rank. */
    public static final float RESERVE_PER_RANK = 25f;
    /** Force regen-rate bonus per {@link ForceSkill#RECOVERY} rank (fraction). */
    public static final float RECOVERY_PER_RANK = 0.35f;
    private static final float RAGE_REGEN = 2.0f;

    // Idle Force recovery happens every few ticks.
    private static final int REGEN_INTERVAL_TICKS = 5;
    /** Base idle regen per 5-tick step. */
    private static final float REGEN_PER_STEP = 1.5f;
    /** Regen multiplier while wearing a Jedi or Sith outfit. */
    private static final float FULL_OUTFIT_REGEN = 1.5f;

    /** Force drained per saber throw. */
    public static final float SABER_THROW_COST = 15f;

    /** Force drained every tick while blocking. */
    private static final float BLOCK_DRAIN_PER_TICK = 0.4f;

    private static final double REACH = 10.0;     // blocks of influence
    private static final double CONE = 0.85;      // minimum cosine between look direction and target
    private static final float PUSH_DAMAGE = 4f;
    // Safe-landing window after Force Jump.
    private static final long SAFE_LANDING_TICKS = 200; // 10 seconds

    // Server-side cooldowns: per player, per power.
    private static final Map<UUID, long[]> LAST_USE = new HashMap<>();
    // Safe-landing flags: set by Force Jump, cleared on the next fall.
    private static final Map<UUID, Long> SAFE_LANDING = new HashMap<>();

    private TheForce() {}

    /** Current Force amount. */
    public static float amount(Player player) {
        return player.getData(FORCE).amount();
    }

    /** Force pool capacity: a base of 100 plus the {@link ForceSkill#RESERVE} bonus. */
    public static float max(Player player) {
        ForceProgress progress = player.getData(PROGRESS);
        // Example: Reserve rank 2 gives 100 + 25 * 2 = 150.
        return ForceData.MAX + RESERVE_PER_RANK * progress.rank(ForceSkill.RESERVE);
    }

    /**
     * Spends {@code amount} if available; shows a message and returns false if not. Creative is free.
     */
    public static boolean tryConsume(ServerPlayer player, float amount) {
        // Creative players pay nothing and the pool is left unchanged.
        if (player.isCreative()) {
            return true;
        }
        ForceData data = player.getData(FORCE);
        // Spending needs the full amount; a partial pool pays nothing.
        if (data.amount() < amount) {
            player.sendOverlayMessage(Component.translatable("lightsaber.force.not_enough"));
            return false;
        }
        // setData on a synced attachment sends the new amount to the owning player.
        player.setData(FORCE, new ForceData(data.amount() - amount));
        return true;
    }

    /**
     * Silently spends {@code amount} if available and returns whether it was paid. Creative is free.
     */
    public static boolean drain(ServerPlayer player, float amount) {
        if (player.isCreative()) {
            return true;
        }
        ForceData data = player.getData(FORCE);
        if (data.amount() < amount) {
            return false;
        }
        player.setData(FORCE, new ForceData(data.amount() - amount));
        return true;
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Blocking drains Force every tick instead of regenerating; when the pool runs dry the block
        // breaks: you stop blocking and the saber goes on cooldown.
        if (LightsaberItem.isBlocking(player)) {
            // Drain fails without spending anything when less than the per-tick amount is left, so
            // the pool stays at that remainder.
            if (!drain(player, BLOCK_DRAIN_PER_TICK)) {
                player.stopUsingItem();
                // Cooldown is 40 ticks on the main-hand item.
                player.getCooldowns().addCooldown(player.getMainHandItem(), 40);
                player.sendOverlayMessage(Component.translatable("lightsaber.block.broken"));
            }
            // Returning here also skips the capacity clamp below.
            return; // never regens while blocking
        }
        // Regen is checked every 5th tick only, so REGEN_PER_STEP applies per 5 ticks.
        if (player.tickCount % REGEN_INTERVAL_TICKS != 0) return;
        // No idle regen while Force Lightning is active or a power is being held.
        if (ForceLightning.isActive(player) || PathPowers.isHolding(player)) return;

        ForceData data = player.getData(FORCE);
        float maxAmount = max(player);
        // Clamp down to the current capacity first.
        if (data.amount() > maxAmount) {
            player.setData(FORCE, new ForceData(maxAmount));
            return;
        } else if (data.amount() < maxAmount) {
            // Base regen, multiplied by a worn Jedi/Sith outfit, the Recovery rank and rage.
            Outfit outfit = Outfit.wornBy(player);
            boolean attuned = outfit != null && (outfit.side() == Outfit.Side.JEDI || outfit.side() == Outfit.Side.SITH);
            float base = REGEN_PER_STEP * (attuned ? FULL_OUTFIT_REGEN : 1f);
            float stats = 1f + RECOVERY_PER_RANK * player.getData(PROGRESS).rank(ForceSkill.RECOVERY);
            float rage = PathPowers.isRaging(player) ? RAGE_REGEN : 1f;
            // Example: outfit 1.5 * 1.5 = 2.25 base, Recovery rank 2 gives 1.7, raging gives 2.0:
            // 2.25 * 1.7 * 2.0 = 7.65 per step.
            float gain = base * stats * rage;
            // Regen never pushes the pool past capacity.
            player.setData(FORCE, new ForceData(Math.min(maxAmount, data.amount() + gain)));
        }
    }

    /**
     * Activates {@code power}. Server authoritative: cooldown and Force cost are both enforced here.
     */
    public static void use(ServerPlayer player, ForcePower power) {
        // Spectators and dead players can't use powers and no cooldown is recorded.
        if (player.isSpectator() || !player.isAlive()) return;
        ServerLevel level = player.level();
        long now = level.getGameTime();
        // One slot per ForcePower, indexed by ordinal; the map lives only in memory and is cleared
        // on server stop.
        long[] cds = LAST_USE.computeIfAbsent(player.getUUID(), u -> new long[ForcePower.values().length]);
        // A stored time of 0 means never used, so the first use always passes; cooldown is
        // measured in game ticks, so a cooldown of 40 blocks use until 40 ticks after the last
        // successful use.
        if (now - cds[power.ordinal()] < power.cooldownTicks() && cds[power.ordinal()] != 0) return;

        // Force Jump only works from the ground so it can't be chained mid-air.
        if (power == ForcePower.JUMP && !player.onGround()) return;
        if (!tryConsume(player, power.cost())) return;
        // The cooldown starts only after the Force cost is paid, so a failed payment or a mid-air
        // Jump does not put the power on cooldown.
        cds[power.ordinal()] = now;

        switch (power) {
            case PUSH -> push(level, player);
            case PULL -> pull(level, player);
            case JUMP -> jump(level, player);
        }
    }

    // ---- the three powers --------------------------------------------------

    /** Hands-off burst: damages living targets and shoves everything in front, outward and upward. */
    private static void push(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        for (Entity target : inCone(level, player, eye, look)) {
            Vec3 c = target.getBoundingBox().getCenter();
            // Falloff reaches zero at 15 blocks, beyond the 10-block reach, so every target gets a
            // positive shove: at 5 blocks strength is 2.4 * (1 - 5/15) = 1.6, at 10 blocks 0.8.
            double falloff = 1.0 - c.distanceTo(eye) / 15.0;
            double strength = 2.4 * falloff;
            if (target instanceof LivingEntity living) {
                living.hurtServer(level, level.damageSources().indirectMagic(player, player), PUSH_DAMAGE);
            }
            // Velocity is replaced, not added, so the target's own motion is discarded.
            target.setDeltaMovement(look.scale(strength).add(0, 0.42, 0)); // upward kick
            // Marks the velocity change to be sent to clients; without it a player target would
            // not see its own knockback.
            target.hurtMarked = true;
        }
        level.playSound(null, eye.x, eye.y, eye.z, SoundEvents.WIND_CHARGE_BURST, SoundSource.PLAYERS, 1.0f, 0.6f);
        // A visible puff just in front of the player.
        level.sendParticles(ParticleTypes.GUST_EMITTER_SMALL,
                eye.x + look.x * 2.0, eye.y + look.y * 2.0 - 0.3, eye.z + look.z * 2.0, 1, 0, 0, 0, 0);
        // Client-side wave effect, starting just in front of and slightly below the eyes.
        Vec3 waveOrigin = eye.add(look.scale(1.0)).add(0.0, -0.25, 0.0);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new ForceWavePayload(waveOrigin, look, 9.0f));
    }

    /** Pulls everything in the cone toward a point just in front of you. */
    private static void pull(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 center = eye.add(look.scale(1.6)).add(0.0, -0.6, 0.0);
        for (Entity target : inCone(level, player, eye, look)) {
            Vec3 toCenter = center.subtract(target.getBoundingBox().getCenter());
            double dist = toCenter.length();
            // Skipping near-zero distances also keeps the division by dist below from blowing up.
            if (dist < 0.5) continue; // already there
            // Speed grows with distance, capped, plus a small upward lift.
            double strength = Math.min(2.2, 0.35 + dist * 0.17);
            // Scaling by strength / dist turns toCenter into a vector of length strength.
            target.setDeltaMovement(toCenter.scale(strength / dist).add(0, 0.18 + dist * 0.02, 0));
            target.hurtMarked = true;
        }
        level.playSound(null, eye.x, eye.y, eye.z, SoundEvents.BREEZE_INHALE, SoundSource.PLAYERS, 1.0f, 0.7f);
        // The wave starts at the far end of the reach and travels back toward the player.
        Vec3 waveOrigin = eye.add(look.scale(REACH)).add(0.0, -0.25, 0.0);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new ForceWavePayload(waveOrigin, look.scale(-1.0), 8.5f));
    }

    /** Force-assisted leap; removes fall damage for the next landing. */
    private static void jump(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // Horizontal speed follows the look direction but the vertical speed is fixed, so looking
        // down still leaps upward.
        player.setDeltaMovement(look.x * 0.95, 1.08, look.z * 0.95);
        player.hurtMarked = true;
        // Arms the fall-damage nullification.
        SAFE_LANDING.put(player.getUUID(), level.getGameTime() + SAFE_LANDING_TICKS);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BREEZE_JUMP, SoundSource.PLAYERS, 1.0f, 0.8f);
        level.sendParticles(ParticleTypes.GUST_EMITTER_SMALL,
                player.getX(), player.getY() + 0.1, player.getZ(), 1, 0, 0, 0, 0);
        // Cloud puff at the feet.
        level.sendParticles(ParticleTypes.CLOUD,
                player.getX(), player.getY() + 0.1, player.getZ(), 18, 0.5, 0.05, 0.5, 0.06);
    }

    /** Entities (other than thrown sabers) inside the forward cone, within reach and with line of sight. */
    private static Iterable<Entity> inCone(ServerLevel level, ServerPlayer player, Vec3 eye, Vec3 look) {
        // The box spans the eye to the reach point and is inflated by the cone's widest offset from
        // the look axis (REACH times the sine of its angle), so that every cone target is inside
        // it; the exact reach and angle checks follow in the filter.
        AABB area = new AABB(eye, eye.add(look.scale(REACH))).inflate(REACH * Math.sqrt(1.0 - CONE * CONE));
        return level.getEntities(player, area, e -> {
            // The player itself is excluded by getEntities; thrown sabers are never pushed or
            // pulled.
            if (e.isSpectator() || e instanceof ThrownSaber || !e.isAlive()) return false;
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length();
            if (dist > REACH) return false;
            // Close targets are accepted regardless of facing.
            boolean inCone = dist < 1.8 || to.dot(look) / dist >= CONE;
            return inCone && player.hasLineOfSight(e);
        });
    }

    // ---- safe landing (fall-damage nullification) ---------------------------

    /**
     * A player who activated Force Jump takes no fall damage on the next fall, as long as the window
     * hasn't expired.
     */
    @SubscribeEvent
    static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The flag is removed on any fall, even an expired one, so it never outlives one landing.
        Long until = SAFE_LANDING.remove(player.getUUID());
        // The window ends SAFE_LANDING_TICKS after the jump; a landing later than that takes
        // normal fall damage.
        if (until != null && player.level().getGameTime() <= until) {
            event.setCanceled(true); // landed safely from a jump; the flag is consumed
        }
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        // Cooldowns and landing flags are in-memory only and don't persist; clearing them keeps
        // state from leaking into the next server started in the same process.
        LAST_USE.clear();
        SAFE_LANDING.clear();
    }
}
