package com.lanverex.force;

import com.lanverex.Lightsaber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Force Lightning — held to arc lightning from the caster's hands.
 * The bolt strikes what the caster looks at first, then chains on to up to
 * three more foes standing close to each bolt point. Holding drains the Force
 * meter; letting go ends the arcs.
 *
 * <p>Server-side: drain per tick, periodic damage and slowness, and the arc
 * targets broadcast to clients for the visual.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class ForceLightning {

    /** One-off energy to ignite the arcs. */
    private static final float START_COST = 5.0f;
    /** Drain per tick while the arcs live. */
    private static final float DRAIN_PER_TICK = 0.9f;

    /** How far ahead the lead strike can land. */
    private static final double REACH = 13.0;
    /** Lead-strike aim — must be looking at the target (about 24°). */
    private static final double AIM_CONE = 0.915;
    /** Maximum bolt points, lead strike included. */
    private static final int CHAIN_LENGTH = 4;
    /** How far one bolt leaps to the next foe. */
    private static final double CHAIN_RANGE = 5.5;

    /** Chain recalculated (and particles respawned) every N ticks. */
    private static final int RETARGET_TICKS = 4;
    /** Damage lands roughly once every N ticks. */
    private static final int DAMAGE_TICKS = 10;
    private static final float DAMAGE_FIRST = 3.5f; // the lead strike hurts most
    private static final float DAMAGE_CHAINED = 2.0f;

    /**
     * Caster UUID to ticks since the arcs ignited. Presence in the map is what "active" means.
     */
    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();

    private ForceLightning() {
    }

    /** Visual channel: current arcs, or an empty list when they end. */
    public record ArcsPayload(int casterId, List<Integer> targets, boolean active) implements CustomPacketPayload {
        public static final Type<ArcsPayload> TYPE = new Type<>(Lightsaber.id("force_lightning"));
        /**
         * The list codec caps targets at 16, well above CHAIN_LENGTH.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ArcsPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, ArcsPayload::casterId,
                ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16)), ArcsPayload::targets,
                ByteBufCodecs.BOOL, ArcsPayload::active,
                ArcsPayload::new
        );

        @Override
        public Type<ArcsPayload> type() {
            return TYPE;
        }
    }

    /** Client → server: key held/released. */
    public record HoldPayload(boolean held) implements CustomPacketPayload {
        public static final Type<HoldPayload> TYPE = new Type<>(Lightsaber.id("hold_lightning"));
        public static final StreamCodec<RegistryFriendlyByteBuf, HoldPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, HoldPayload::held,
                HoldPayload::new
        );

        @Override
        public Type<HoldPayload> type() {
            return TYPE;
        }
    }

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    /**
     * Release always stops. A press while already active is ignored, so START_COST is never
     * charged twice.
     */
    public static void setHeld(ServerPlayer player, boolean held) {
        if (!held) {
            stop(player);
            return;
        }
        if (isActive(player) || !player.isAlive() || player.isSpectator()) {
            return;
        }
        // Not while a path power is being held.
        if (PathPowers.isHolding(player)) {
            return;
        }
        if (TheForce.tryConsume(player, START_COST)) {
            // Starting at 0 makes the first tick retarget and strike at once.
            ACTIVE.put(player.getUUID(), 0);
        }
    }

    private static void stop(ServerPlayer player) {
        // The end packet goes out only if the arcs were actually live.
        if (ACTIVE.remove(player.getUUID()) != null) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player, new ArcsPayload(player.getId(), List.of(), false));
        }
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Integer counter = ACTIVE.get(player.getUUID());
        if (counter == null) {
            return;
        }
        // The arcs stop as soon as a tick's drain is refused.
        if (!player.isAlive() || player.isSpectator() || !TheForce.drain(player, DRAIN_PER_TICK)) {
            stop(player);
            return;
        }
        // The stored value advances, but the checks below use the pre-increment counter.
        ACTIVE.put(player.getUUID(), counter + 1);

        if (counter % RETARGET_TICKS != 0) {
            return;
        }
        ServerLevel level = player.level();
        List<LivingEntity> chain = chain(level, player);

        // Only some retargets deal damage; the rest just crackle.
        if (counter % DAMAGE_TICKS < RETARGET_TICKS) {
            strike(level, player, chain);
        }

        for (LivingEntity entity : chain) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    entity.getX(), entity.getY(0.55), entity.getZ(),
                    5, entity.getBbWidth() * 0.4, entity.getBbHeight() * 0.3, entity.getBbWidth() * 0.4, 0.25);
        }
        // Sent on every retarget, including empty chains, so clients drop stale arcs.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new ArcsPayload(player.getId(), chain.stream().map(Entity::getId).toList(), true));
    }

    private static void strike(ServerLevel level, ServerPlayer player, List<LivingEntity> chain) {
        for (int i = 0; i < chain.size(); i++) {
            LivingEntity entity = chain.get(i);
            entity.hurtServer(level, level.damageSources().indirectMagic(player, player),
                    i == 0 ? DAMAGE_FIRST : DAMAGE_CHAINED);
            // Slowness IV for 15 ticks, without particles. That outlasts the 12-tick longest gap
            // between strikes.
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 15, 3, false, false));
        }
    }

    /**
     * The bolt points: the lead strike where the caster looks, then a leap
     * from each to the nearest not-yet-struck foe within chaining range.
     */
    private static List<LivingEntity> chain(ServerLevel level, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        LivingEntity lead = null;
        // Starts below any possible score, so the first qualifying candidate always wins.
        double bestScore = -Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(REACH),
                e -> e != player && e.isAlive() && !e.isSpectator())) {
            Vec3 toward = candidate.getBoundingBox().getCenter().subtract(eye);
            double distance = toward.length();
            // The box is a cube, and this trims it to a sphere from the eye. The lower bound
            // avoids dividing by zero.
            if (distance > REACH || distance < 0.001) {
                continue;
            }
            double dot = toward.dot(look) / distance;
            // Aimed foes qualify; point-blank foes roughly in front do too.
            if (dot < AIM_CONE && !(distance < 2.2 && dot > 0.3)) {
                continue;
            }
            if (!player.hasLineOfSight(candidate)) {
                continue;
            }
            // Prefer the aimed foe, nudged toward whoever's closer.
            double score = dot - distance * 0.012;
            if (score > bestScore) {
                bestScore = score;
                lead = candidate;
            }
        }

        List<LivingEntity> chain = new ArrayList<>();
        if (lead == null) {
            return chain;
        }
        chain.add(lead);

        while (chain.size() < CHAIN_LENGTH) {
            LivingEntity from = chain.get(chain.size() - 1);
            LivingEntity next = null;
            // Squared distances are compared, so 5.5 blocks becomes 30.25.
            double nearest = CHAIN_RANGE * CHAIN_RANGE;
            for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
                    from.getBoundingBox().inflate(CHAIN_RANGE),
                    e -> e != player && e.isAlive() && !e.isSpectator() && !chain.contains(e))) {
                double distance = candidate.distanceToSqr(from);
                // Sight is checked from the previous bolt point, not from the caster.
                if (distance < nearest && from.hasLineOfSight(candidate)) {
                    nearest = distance;
                    next = candidate;
                }
            }
            if (next == null) {
                break;
            }
            chain.add(next);
        }
        return chain;
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the state without sending an end packet.
        ACTIVE.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        // The map is static and outlives a world, so it is emptied on shutdown.
        ACTIVE.clear();
    }
}
