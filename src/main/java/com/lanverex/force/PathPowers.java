/*
 * Runs six Force Path abilities on the server, driven by key packets from clients. onKey maps a
 * key slot to a learned skill and either starts or ends a hold, or fires a one-shot burst. Each
 * player's active hold sits in HOLDS and advances once per player tick through tickHold, which
 * charges energy and then runs the skill's own tick; when that returns false, stop ends the hold
 * and applies a short cooldown. Cooldowns are game-time stamps in READY_AT, rage timers live in
 * RAGES, and CALMED holds the calm states that the target-change, damage and level-tick handlers
 * enforce and expire. All four maps are static, are cleared when the server stops, and lose a
 * player's entries (except CALMED) on logout.
 */
package com.lanverex.force;

import com.lanverex.Lightsaber;
import com.lanverex.enemy.SithAssassin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The active Force Path disciplines, keybind-driven and server-authoritative: a client keystroke
 * arrives as a {@link KeyPayload}, the ability runs here, and only visuals travel. Every cast spends
 * Force energy and won't fire at empty:
 * <ul>
 *   <li>{@link ForceSkill#CHOKE Choke} (Dark) - hold to throttle a foe: lifted, crushed over time
 *       (rank 2 hurls them on release), stunned and unable to lash back.</li>
 *   <li>{@link ForceSkill#HEAL Heal} (Light) - hold to mend: paced healing for you (rank 2 also for
 *       nearby hurt players and tamed pets, and cleanses harmful effects); the hold ends once all are mended.</li>
 *   <li>{@link ForceSkill#DRAIN Drain} (Dark) - hold to bleed a living foe dry: steady damage lands
 *       and the wasted vitality courses the other way into you (rank 2 restores more).</li>
 *   <li>{@link ForceSkill#PERSUADE Persuade} (Light) - burst: charm the aimed mind to stand down
 *       (rank 2 turns it against nearby hostiles until it fades).</li>
 *   <li>{@link ForceSkill#SENSE Sense} (Light) - burst: heightened awareness for a time.</li>
 *   <li>{@link ForceSkill#RAGE Rage} (Dark) - burst: ignite Strength/Speed/Haste for a time; rank 1
 *       leaves you exhausted when it burns out, rank 2 does not.</li>
 * </ul>
 * Held abilities end when the key is let go, the energy runs dry, or the target slips away - then the
 * ability goes on a short uniform cooldown. All of it is inert on unlearned skills.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class PathPowers {
    /**
     * Holds no instance state; every member is static and is reached through events or direct
     * static calls.
     */
    private PathPowers() {
    }

    // ---- Balance (indexed by rank 1..2) ---------------------------------------------------------

    // Healing (hold).
    private static final float HEAL_START_COST = 4f;
    /**
     * Charged by tickHold on every tick of a heal hold; at 20 ticks per second this comes to 9
     * energy per second.
     */
    private static final float HEAL_DRAIN = 0.45f;        // Force energy per tick
    /**
     * Indexed by rank - 1: rank 1 restores 1 health point on ticks 10, 20, 30 and so on, rank 2 on
     * ticks 6, 12, 18 and so on.
     */
    private static final int[] HEAL_INTERVAL = {10, 6};  // ticks between 1 HP pulses
    private static final double HEAL_ALLY_RANGE = 5;

    // Persuade (instant).
    private static final float PERSUADE_COST = 25f;
    /**
     * Burst cooldowns in ticks, indexed by rank - 1; rank 1 waits 60 ticks (3 s) before the next
     * Persuade.
     */
    private static final int[] PERSUADE_COOLDOWN = {60, 40};
    /**
     * Added to the current game time to set Calm.until: 20 s at rank 1 and 30 s at rank 2.
     */
    private static final int[] PERSUADE_TICKS = {400, 600};  // how long calm lasts
    private static final double PERSUADE_REACH = 14;

    // Persuade's turn - rank 2 only.
    private static final double TURN_RANGE = 12;

    // Sense (instant).
    private static final float SENSE_COST = 20f;
    private static final int[] SENSE_COOLDOWN = {200, 160};
    /**
     * Passed by sense() as the active duration in its SlotPayload, so the client indicator runs
     * 240 or 400 ticks.
     */
    public static final int[] SENSE_TICKS = {240, 400};
    public static final double[] SENSE_RADIUS = {32, 56};

    // Choke (hold).
    private static final float CHOKE_START_COST = 8f;
    /**
     * Charged per tick by tickHold while a choke holds, which is more than the heal and drain
     * rates.
     */
    private static final float CHOKE_DRAIN = 0.55f;
    private static final double[] CHOKE_REACH = {12, 16};
    /**
     * Added to Hold.grabbedAt to give the height that tickChoke pulls the target toward.
     */
    private static final double[] CHOKE_LIFT = {1.0, 1.6};  // rise above the grip point
    /**
     * Applied once every HIT_TICKS (10) ticks, so rank 1 deals 4 damage per second before armour
     * and other reductions.
     */
    private static final float[] CHOKE_DAMAGE = {2f, 3f};  // per half-second

    // Drain (hold).
    private static final float DRAIN_START_COST = 6f;
    private static final float DRAIN_DRAIN = 0.5f;
    private static final double[] DRAIN_REACH = {10, 13};
    private static final float[] DRAIN_DAMAGE = {2f, 3f};  // per half-second
    /**
     * Fraction of the health a drain hit actually removed that is given back to the caster; a rank
     * 1 hit that removes 2 heals 1.5.
     */
    private static final float[] DRAIN_RETURN = {0.75f, 1.0f};

    // Rage (instant).
    private static final float RAGE_COST = 35f;
    /**
     * The cooldown starts at the cast, so at rank 1 the 240-tick rage ends 360 ticks before Rage
     * is ready again.
     */
    private static final int[] RAGE_COOLDOWN = {600, 400};
    public static final int[] RAGE_TICKS = {240, 360};
    /**
     * Duration of the Slowness and Weakness that tickRage applies when a rank 1 rage runs out.
     */
    private static final int EXHAUSTION_TICKS = 100;

    // ---- Damage types ----------------------------------------------------------------------------

    /** Damage type dealt by Force Choke. */
    public static final ResourceKey<DamageType> CHOKE_DAMAGE_TYPE =
            ResourceKey.create(Registries.DAMAGE_TYPE, Lightsaber.id("force_choke"));
    /** Damage type dealt by Force Drain. */
    public static final ResourceKey<DamageType> DRAIN_DAMAGE_TYPE =
            ResourceKey.create(Registries.DAMAGE_TYPE, Lightsaber.id("force_drain"));

    /**
     * Minimum cosine between the look vector and the direction to a target's centre, about a 21.6
     * degree half-angle.
     */
    private static final double AIM_CONE = 0.93;
    /**
     * Shared by tickChoke and tickDrain; hits land on hold ticks 10, 20, 30 and so on.
     */
    private static final int HIT_TICKS = 10;  // ticks between choke/drain hits
    /**
     * The start FX packet is resent on every 4th hold tick, so watchers who missed the first
     * packet still see the effect.
     */
    private static final int KEEPALIVE_TICKS = 4;  // nearby players re-render sustained holds this often
    /**
     * A rank 1 choke (reach 12) breaks once the target is more than 16 blocks away; targets must
     * start within plain reach.
     */
    private static final double HOLD_SLACK = 4;       // extra reach before a moving target breaks a hold
    /**
     * Applied by stop to every held skill however the hold ends, which also clears the client's
     * held indicator.
     */
    private static final int RELEASE_COOLDOWN = 10;
    /**
     * Packed 0xRRGGBB colours passed to DustParticleOptions.
     */
    private static final int DARK_RED = 0x7A0E12;
    private static final int CRIMSON = 0xC0182A;

    // ---- State -----------------------------------------------------------------------------------

    private static final class Hold {
        /**
         * One active held ability per player, created by startHold and discarded by stop.
         */
        final ForceSkill skill;
        final int rank;
        final LivingEntity target;
        /**
         * Target height at grab time, the fixed base for the choke's hover point; 0 when there is
         * no target, as with Heal.
         */
        final double grabbedAt;
        /**
         * Incremented by tickHold before each skill tick, so the first skill tick sees 1 and the
         * modulo checks first fire on tick N, not 0.
         */
        int ticks;

        /**
         * target is null for Heal; startHold passes a non-null target for Choke and Drain.
         */
        Hold(ForceSkill skill, int rank, LivingEntity target) {
            this.skill = skill;
            this.rank = rank;
            this.target = target;
            this.grabbedAt = target != null ? target.getY() : 0;
        }
    }

    /** A calmed mob: when it ends, whether it was turned, and whether a choke is holding it. */
    private record Calm(long until, boolean turned, boolean choked) {
    }

    /**
     * until is the game time when the rage ends; rank decides whether exhaustion follows.
     */
    private record Rage(long until, int rank) {
    }

    /**
     * Keyed by caster UUID; startHold refuses while an entry exists, so a player never has two
     * holds.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();
    /**
     * Arrays are created on first cooldown with one slot per ForceSkill; a player with no array
     * has every skill ready.
     */
    private static final Map<UUID, long[]> READY_AT = new HashMap<>();  // per player, indexed by skill ordinal
    /**
     * Present only while a rage runs; tickRage removes the entry when it expires or the player
     * dies.
     */
    private static final Map<UUID, Rage> RAGES = new HashMap<>();
    /**
     * Keyed by the affected mob's UUID and shared by Choke and Persuade, so a choke write replaces
     * any persuade calm on the same mob.
     */
    private static final Map<UUID, Calm> CALMED = new HashMap<>();

    // ---- Network payloads --------------------------------------------------------------------------

    public record KeyPayload(int slot, boolean down) implements CustomPacketPayload {
        /**
         * Registered under the mod's id; the client must use the same type and codec to send key
         * events.
         */
        public static final Type<KeyPayload> TYPE = new Type<>(Lightsaber.id("force_path_key"));
        /**
         * Writes slot as a VarInt, then down as a boolean; readers decode in that same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, KeyPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, KeyPayload::slot,
                ByteBufCodecs.BOOL, KeyPayload::down,
                KeyPayload::new);

        @Override
        public Type<KeyPayload> type() {
            return TYPE;
        }
    }

    /** S->C: keep the client's cooldown + "active" indicators truthful. {@code active}: ticks running, 0 none, -1 held. */
    public record SlotPayload(int slot, int cooldown, int active) implements CustomPacketPayload {
        /**
         * Carries the slot, the cooldown length in ticks and the active value described above.
         */
        public static final Type<SlotPayload> TYPE = new Type<>(Lightsaber.id("force_path_slot"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SlotPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SlotPayload::slot,
                ByteBufCodecs.VAR_INT, SlotPayload::cooldown,
                ByteBufCodecs.VAR_INT, SlotPayload::active,
                SlotPayload::new);

        @Override
        public Type<SlotPayload> type() {
            return TYPE;
        }
    }

    /** S->C: visual start/stop of an effect toward everyone watching. */
    public record FxPayload(int casterId, ForceSkill skill, int targetId, boolean active)
            implements CustomPacketPayload {
        public static final Type<FxPayload> TYPE = new Type<>(Lightsaber.id("force_path_fx"));
        /**
         * The skill travels as its ordinal and is rebuilt with ForceSkill.byOrdinal; targetId is
         * -1 when sendFx has no target.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, FxPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, FxPayload::casterId,
                ByteBufCodecs.VAR_INT.map(ForceSkill::byOrdinal, ForceSkill::ordinal), FxPayload::skill,
                ByteBufCodecs.VAR_INT, FxPayload::targetId,
                ByteBufCodecs.BOOL, FxPayload::active,
                FxPayload::new);

        @Override
        public Type<FxPayload> type() {
            return TYPE;
        }
    }

    // ---- Input ------------------------------------------------------------------------------------

    public static void onKey(ServerPlayer player, int slot, boolean down) {
        // Looks up the skill bound to this slot on the player's current path; an unbound slot or
        // an unlearned rank ends here, with a message only on key-down so key-ups stay silent.
        ForceProgress progress = player.getData(TheForce.PROGRESS);
        ForceSkill skill = ForceSkill.forSlot(progress.path(), slot);
        if (skill == null || progress.rank(skill) == 0) {
            if (down) {
                player.sendOverlayMessage(Component.translatable(
                        progress.path() == ForcePath.NONE
                                ? "lightsaber.force_path.no_path" : "lightsaber.force_path.not_learned",
                        Component.keybind("key.lightsaber.force_path")));
            }
            return;
        }
        // Every per-rank table is read at rank - 1, so the rest of the file relies on rank being 1
        // or 2.
        int rank = progress.rank(skill);
        // A key-down starts the hold; a key-up ends it only when the running hold is this same
        // skill, so releasing another key never cancels it.
        if (skill.held()) {
            if (down) startHold(player, skill, rank);
            else {
                Hold hold = HOLDS.get(player.getUUID());
                // released = true is the only path that lets a rank 2 choke throw its target.
                if (hold != null && hold.skill == skill) stop(player, true);
            }
        } else if (down) {
            // Bursts fire on key-down only; their key-up is ignored.
            cast(player, skill, rank);
        }
    }

    public static boolean isHolding(Player player) {
        return HOLDS.containsKey(player.getUUID());
    }

    public static boolean isRaging(Player player) {
        return RAGES.containsKey(player.getUUID());
    }

    /**
     * A skill is ready once the current game time reaches its stamp; with no array at all, nothing
     * is cooling down.
     */
    private static boolean ready(ServerPlayer player, ForceSkill skill) {
        long[] readyAt = READY_AT.get(player.getUUID());
        return readyAt == null || player.level().getGameTime() >= readyAt[skill.ordinal()];
    }

    /**
     * Stamps now + ticks and tells the client; for example cooldown(p, RAGE, 600, 240) blocks Rage
     * for 30 s and shows it active for 240 ticks.
     */
    private static void cooldown(ServerPlayer player, ForceSkill skill, int ticks, int active) {
        READY_AT.computeIfAbsent(player.getUUID(), ignored -> new long[ForceSkill.values().length])
                [skill.ordinal()] = player.level().getGameTime() + ticks;
        PacketDistributor.sendToPlayer(player, new SlotPayload(skill.slot(), ticks, active));
    }

    /**
     * Sent to every player tracking the caster and to the caster, with -1 standing for no target.
     */
    private static void sendFx(ServerPlayer caster, ForceSkill skill, LivingEntity target, boolean active) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(caster,
                new FxPayload(caster.getId(), skill, target != null ? target.getId() : -1, active));
    }

    // ---- Holds ---------------------------------------------------------------------------------------

    private static void startHold(ServerPlayer player, ForceSkill skill, int rank) {
        // Refuses while another hold runs, while the skill cools down, while ForceLightning is
        // active, or for spectators and dead players, all before any energy is spent.
        if (HOLDS.containsKey(player.getUUID()) || !ready(player, skill)
                || ForceLightning.isActive(player) || player.isSpectator() || !player.isAlive()) {
            return;
        }
        ServerLevel level = player.level();
        LivingEntity target = null;
        // Choke and Drain each aim with their own per-rank reach; Heal has no target and only
        // picks its start cost here.
        float cost = switch (skill) {
            case CHOKE -> {
                target = aimed(level, player, CHOKE_REACH[rank - 1]);
                yield CHOKE_START_COST;
            }
            case DRAIN -> {
                target = aimed(level, player, DRAIN_REACH[rank - 1]);
                yield DRAIN_START_COST;
            }
            default -> HEAL_START_COST;
        };
        // Target and heal checks come before tryConsume, so a miss or a fully healed player costs
        // no energy.
        if (skill != ForceSkill.HEAL && target == null) {
            player.sendOverlayMessage(Component.translatable("lightsaber.force.no_target"));
            return;
        }
        // Heal starts only when someone is hurt, or at rank 2 when the caster has a harmful effect
        // to cleanse; in that cleanse-only case tickHeal finds no targets on the first tick and
        // the hold ends at once.
        if (skill == ForceSkill.HEAL && healTargets(level, player, rank).isEmpty()
                && !(rank >= 2 && hasHarmfulEffect(player))) {
            player.sendOverlayMessage(Component.translatable("lightsaber.force.heal.full"));
            return;
        }
        // When tryConsume returns false, nothing is recorded and no FX is sent.
        if (!TheForce.tryConsume(player, cost)) return;

        Hold hold = new Hold(skill, rank, target);
        // Stored before the effects below, so the next player tick already advances this hold.
        HOLDS.put(player.getUUID(), hold);
        switch (skill) {
            case CHOKE -> {
                if (target instanceof Mob mob) {
                    // A 10-tick choked calm that tickChoke renews every tick; it lapses about 10
                    // ticks after the hold ends unless stop removes it first.
                    CALMED.put(mob.getUUID(), new Calm(level.getGameTime() + 10, false, true));
                    mob.setTarget(null);
                }
                // target is non-null here because the check above returns for a missing Choke
                // target; the default branch below is reached only by Drain, which passed the same
                // check.
                level.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                        SoundEvents.PLAYER_HURT_DROWN, SoundSource.PLAYERS, 0.8f, 0.7f);
            }
            case HEAL -> {
                if (rank >= 2) cleanse(player);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9f, 1.3f);
            }
            default -> level.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                    SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.2f, 0.6f);
        }
        sendFx(player, skill, target, true);
        // active = -1 marks the slot as held on the client, and cooldown 0 clears any cooldown
        // shown.
        PacketDistributor.sendToPlayer(player, new SlotPayload(skill.slot(), 0, -1));
    }

    /**
     * Removing first makes repeat calls, for example from logout after a death, return at once
     * with no second cooldown or FX.
     */
    private static void stop(ServerPlayer player, boolean released) {
        Hold hold = HOLDS.remove(player.getUUID());
        if (hold == null) return;
        LivingEntity target = hold.target;
        if (hold.skill == ForceSkill.CHOKE && target != null) {
            Calm calm = CALMED.get(target.getUUID());
            // Drops the entry only if it is still a choke calm, leaving any other calm stored
            // under that mob in place.
            if (calm != null && calm.choked()) CALMED.remove(target.getUUID());
            if (released && hold.rank >= 2 && target.isAlive()) {
                Vec3 look = player.getLookAngle();
                // Throws along the look direction: looking level gives 1.35 times the horizontal
                // look and 0.35 upward, and looking 45 degrees up (look.y about 0.71) adds about
                // 0.5 more lift.
                target.setDeltaMovement(look.x * 1.35, 0.35 + Math.max(0, look.y) * 0.7, look.z * 1.35);
                // Flags the entity so the new velocity is sent to clients.
                target.hurtMarked = true;
                player.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.PLAYERS, 0.9f, 0.8f);
            }
        }
        // Every ending, whether released, drained or broken, gets the same 10-tick cooldown, and
        // active = 0 turns off the held indicator.
        cooldown(player, hold.skill, RELEASE_COOLDOWN, 0);
        sendFx(player, hold.skill, target, false);
    }

    /**
     * Order matters: death or spectator mode ends the hold before energy is charged, and energy is
     * charged before the skill ticks, so an empty pool stops the hold without a final effect.
     */
    private static void tickHold(ServerPlayer player, Hold hold) {
        if (!player.isAlive() || player.isSpectator()) {
            stop(player, false);
            return;
        }
        float drain = switch (hold.skill) {
            case CHOKE -> CHOKE_DRAIN;
            case DRAIN -> DRAIN_DRAIN;
            default -> HEAL_DRAIN;
        };
        if (!TheForce.drain(player, drain)) {
            player.sendOverlayMessage(Component.translatable("lightsaber.force.not_enough"));
            stop(player, false);
            return;
        }
        // Incremented only after the drain succeeds, so hold.ticks counts the ticks that were
        // actually paid for.
        hold.ticks++;
        ServerLevel level = player.level();
        boolean going = switch (hold.skill) {
            case CHOKE -> tickChoke(level, player, hold);
            case DRAIN -> tickDrain(level, player, hold);
            default -> tickHeal(level, player, hold);
        };
        if (!going) {
            stop(player, false);
        } else if (hold.ticks % KEEPALIVE_TICKS == 0) {
            sendFx(player, hold.skill, hold.target, true);
        }
    }

    /**
     * Recomputes the targets every tick, so allies walking in or out of range, or becoming fully
     * healed, change who is mended.
     */
    private static boolean tickHeal(ServerLevel level, ServerPlayer player, Hold hold) {
        List<LivingEntity> targets = healTargets(level, player, hold.rank);
        if (targets.isEmpty()) return false;  // mended: the hold lets go
        // The same mend flag serves every target this tick, so all of them heal together on each
        // interval.
        boolean mend = hold.ticks % HEAL_INTERVAL[hold.rank - 1] == 0;
        for (LivingEntity target : targets) {
            if (mend) target.heal(1f);
            // Motes on every third tick, sized to each target's bounding box.
            if (hold.ticks % 3 == 0) {
                double y = target.getY() + target.getBbHeight() * 0.35, spread = target.getBbWidth() * 0.45;
                // The caster's own motes are shown only to the other players.
                if (target == player) {
                    aroundCaster(level, player, ParticleTypes.END_ROD, target.getX(), y,
                            target.getZ(), 1, spread, target.getBbHeight() * 0.3, spread, 0.012);
                } else {
                    level.sendParticles(ParticleTypes.END_ROD,
                            target.getX(), y, target.getZ(), 1, spread, target.getBbHeight() * 0.3, spread, 0.012);
                }
            }
        }
        // A chime every 30 ticks (1.5 s) for as long as the heal holds.
        if (hold.ticks % 30 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7f, 1.4f);
        }
        return true;
    }

    /**
     * Keeps the target suspended, slowed and calmed each tick, and throttles it every HIT_TICKS
     * ticks.
     */
    private static boolean tickChoke(ServerLevel level, ServerPlayer player, Hold hold) {
        LivingEntity target = hold.target;
        if (!stillHeld(player, target, CHOKE_REACH[hold.rank - 1], hold.ticks)) return false;
        // Climb speed is 0.3 times the gap to this height, clamped to [-0.2, 0.25]: 2 blocks below
        // gives 0.6, clamped to 0.25; 0.5 blocks above gives -0.15.
        double hover = hold.grabbedAt + CHOKE_LIFT[hold.rank - 1];
        // Snap toward the hover point.
        double climb = Mth.clamp((hover - target.getY()) * 0.3, -0.2, 0.25);
        // Horizontal motion is zeroed every tick, which pins the target in place while it rises or
        // settles.
        target.setDeltaMovement(0, climb, 0);
        target.hurtMarked = true;
        target.resetFallDistance();  // the drop afterwards must not deal fall damage on top of the throttling
        // Slowness amplifier 6 for 5 ticks with no particles or icon, renewed every tick so it
        // lasts only while held.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 6, false, false, false));
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
            // Renewing the short choked calm each tick keeps onChangeTarget cancelling any new
            // target for the mob.
            CALMED.put(mob.getUUID(), new Calm(level.getGameTime() + 10, false, true));
        }
        if (hold.ticks % HIT_TICKS == 0) {
            // The caster is both direct and causing entity of the damage (see source), so kills
            // are credited to the player.
            target.hurtServer(level, source(level, CHOKE_DAMAGE_TYPE, player), CHOKE_DAMAGE[hold.rank - 1]);
        }
        if (hold.ticks % 3 == 0) {
            // Two dark-red dust motes near the top of the target's box every third tick.
            level.sendParticles(new DustParticleOptions(DARK_RED, 0.9f),
                    target.getX(), target.getY() + target.getBbHeight() * 0.82, target.getZ(),
                    2, target.getBbWidth() * 0.22, 0.04, target.getBbWidth() * 0.22, 0);
        }
        // A drowning gasp every 24 ticks while the grip holds.
        if (hold.ticks % 24 == 0) {
            level.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                    SoundEvents.PLAYER_HURT_DROWN, SoundSource.PLAYERS, 0.6f, 0.65f);
        }
        return true;
    }

    /**
     * Deals the drain damage on the shared hit interval and heals the caster by the health
     * actually lost.
     */
    private static boolean tickDrain(ServerLevel level, ServerPlayer player, Hold hold) {
        LivingEntity target = hold.target;
        if (!stillHeld(player, target, DRAIN_REACH[hold.rank - 1], hold.ticks)) return false;
        // Lighter than the choke: Slowness amplifier 1, renewed each tick and hidden.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 1, false, false, false));
        if (hold.ticks % HIT_TICKS == 0) {
            // Health is read before the hit so the heal follows the real loss after armour and
            // other reductions, not the nominal damage.
            float before = target.getHealth();
            if (target.hurtServer(level, source(level, DRAIN_DAMAGE_TYPE, player), DRAIN_DAMAGE[hold.rank - 1])) {
                // The loss is capped at the health the target had: with 1.5 health left and a rank
                // 1 hit of 2, taken is 1.5 and the caster heals 1.125.
                float taken = Math.max(0f, before - Math.max(0f, target.getHealth()));
                player.heal(taken * DRAIN_RETURN[hold.rank - 1]);
                level.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                        SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.0f, 0.55f + level.getRandom().nextFloat() * 0.2f);
            }
        }
        if (hold.ticks % 2 == 0) {
            // A single drifting mote riding the current from the target to the caster's hands.
            Vec3 from = target.getBoundingBox().getCenter();
            Vec3 to = player.getEyePosition().add(0, -0.4, 0);
            // t advances 0.14 per drawn mote and wraps: ticks 2, 4 and 14 give 0.14, 0.28 and
            // 0.98, then tick 16 gives 0.12, so the mote keeps flowing from target to caster.
            double t = (hold.ticks * 0.07) % 1.0;
            Vec3 at = from.lerp(to, t);
            aroundCaster(level, player, new DustParticleOptions(CRIMSON, 0.7f), at.x, at.y, at.z, 1, 0.06, 0.06, 0.06, 0);
        }
        return true;
    }

    /**
     * The reach check runs every tick, but line of sight only on ticks divisible by 5, so a target
     * behind cover is dropped within at most 5 ticks.
     */
    private static boolean stillHeld(ServerPlayer player, LivingEntity target, double reach, int ticks) {
        if (target == null || !target.isAlive() || target.isRemoved() || target.level() != player.level()) {
            return false;
        }
        // Compared squared to avoid a square root; for a rank 2 drain (reach 13) the limit is 17
        // squared, 289.
        if (target.distanceToSqr(player) > (reach + HOLD_SLACK) * (reach + HOLD_SLACK)) return false;
        return ticks % 5 != 0 || player.hasLineOfSight(target);
    }

    /** The caster if hurt, plus (rank 2) nearby hurt players and the caster's tamed pets. */
    private static List<LivingEntity> healTargets(ServerLevel level, ServerPlayer player, int rank) {
        // The caster comes first when hurt; an empty result means no one needs mending.
        List<LivingEntity> out = new ArrayList<>();
        if (player.getHealth() < player.getMaxHealth()) out.add(player);
        if (rank >= 2) {
            // Rank 2 adds hurt living players within 5 blocks of the caster's box and hurt tamed
            // animals the caster owns; other creatures are not healed.
            for (LivingEntity ally : level.getEntitiesOfClass(LivingEntity.class,
                    player.getBoundingBox().inflate(HEAL_ALLY_RANGE),
                    e -> e != player && e.isAlive() && !e.isSpectator()
                            && e.getHealth() < e.getMaxHealth()
                            && (e instanceof Player
                                    || e instanceof TamableAnimal pet && pet.isOwnedBy(player)))) {
                out.add(ally);
            }
        }
        return out;
    }

    /**
     * True when any active effect is in the HARMFUL category; used by startHold to let rank 2
     * start a cleanse-only heal.
     */
    private static boolean hasHarmfulEffect(LivingEntity entity) {
        return entity.getActiveEffects().stream()
                .anyMatch(e -> e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL);
    }

    private static void cleanse(LivingEntity entity) {
        // Copied first so removeEffect does not change the collection being iterated.
        for (MobEffectInstance effect : List.copyOf(entity.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                entity.removeEffect(effect.getEffect());
            }
        }
    }

    /** Sends the particles to every player in the level except the caster. */
    static void aroundCaster(ServerLevel level, ServerPlayer caster, ParticleOptions particle,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // One sendParticles call per viewer, each sent individually to that player.
        for (ServerPlayer viewer : level.players()) {
            if (viewer != caster) {
                level.sendParticles(viewer, particle, false, false, x, y, z, count, dx, dy, dz, speed);
            }
        }
    }

    /**
     * Builds the source from a registered damage type key, with the player as both direct and
     * causing entity.
     */
    private static DamageSource source(ServerLevel level, ResourceKey<DamageType> type, ServerPlayer player) {
        return level.damageSources().source(type, player, player);
    }

    // ---- Bursts (Persuade, Sense, Rage) --------------------------------------------------------------

    private static void cast(ServerPlayer player, ForceSkill skill, int rank) {
        // Only the readiness, spectator and alive checks happen here; each burst spends its own
        // energy and sets its own cooldown.
        if (!ready(player, skill) || player.isSpectator() || !player.isAlive()) return;
        switch (skill) {
            case PERSUADE -> persuade(player, rank);
            case SENSE -> sense(player, rank);
            case RAGE -> rage(player, rank);
            default -> {}
        }
    }

    /**
     * The target is aimed before any cost; after that, energy, cooldown, FX and sound all happen
     * before the resist check, so a resisted attempt still pays in full.
     */
    private static void persuade(ServerPlayer player, int rank) {
        ServerLevel level = player.level();
        LivingEntity target = aimed(level, player, PERSUADE_REACH);
        if (target == null) {
            player.sendOverlayMessage(Component.translatable("lightsaber.force.no_target"));
            return;
        }
        if (!TheForce.tryConsume(player, PERSUADE_COST)) return;
        cooldown(player, ForceSkill.PERSUADE, PERSUADE_COOLDOWN[rank - 1], 0);
        sendFx(player, ForceSkill.PERSUADE, target, true);
        level.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 0.8f, 1.35f);

        // Some minds cannot be turned: bosses (Tags.EntityTypes.BOSSES) and the Sith Assassin.
        boolean resists = target instanceof SithAssassin || target.is(Tags.EntityTypes.BOSSES);
        if (resists) {
            player.sendOverlayMessage(Component.translatable("lightsaber.force.persuade.resisted", target.getDisplayName()));
            level.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getEyeY() + 0.3, target.getZ(),
                    12, 0.25, 0.15, 0.25, 0.01);
            return;
        }
        // Mobs are calmed, and turned at rank 2; players are rattled instead; any other living
        // target gets only the shared FX and sound above.
        if (target instanceof Mob mob) {
            boolean turn = rank >= 2;
            // A fresh entry replaces any earlier calm on this mob, including a still-running one.
            CALMED.put(mob.getUUID(), new Calm(level.getGameTime() + PERSUADE_TICKS[rank - 1],
                    turn, false));
            mob.setTarget(null);
            // Clearing the brain memory as well as setTarget covers mobs whose attack target is
            // kept in the brain.
            mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            mob.getNavigation().stop();
            if (turn) {
                turn(level, mob);
            }
            level.sendParticles(ParticleTypes.ENCHANT, target.getX(), target.getEyeY() + 0.5, target.getZ(),
                    30, 0.35, 0.25, 0.35, 0.7);
            player.sendOverlayMessage(Component.translatable(
                    turn ? "lightsaber.force.persuade.turned" : "lightsaber.force.persuade.calmed",
                    target.getDisplayName()));
        } else if (target instanceof Player victim) {
            // Players cannot be mind-turned; a lighter rattling instead.
            victim.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 140, 0));
            // Nausea for 140 ticks and Slowness II for 80 ticks, in place of the calm that mobs
            // get.
            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1));
        }
    }

    /** Rank 2: the turned creature reels on the nearest hostile (turned creatures themselves are spared). */
    private static void turn(ServerLevel level, Mob mob) {
        // Picks the closest living Enemy within TURN_RANGE that is not itself turned; if none
        // qualifies, the mob stays calm with no target.
        Mob nearest = null;
        // Starting at the range squared excludes mobs that the inflated box reaches only at its
        // corners, beyond 12 blocks.
        double best = TURN_RANGE * TURN_RANGE;
        for (Mob other : level.getEntitiesOfClass(Mob.class,
                mob.getBoundingBox().inflate(TURN_RANGE),
                e -> e != mob && e.isAlive() && e instanceof Enemy && !isTurned(e))) {
            double d = other.distanceToSqr(mob);
            if (d < best) {
                best = d;
                nearest = other;
            }
        }
        if (nearest != null) {
            mob.setTarget(nearest);
        }
    }

    /**
     * Reads the stored flag only, without checking expiry; onChangeTarget and onLevelTick drop
     * stale entries.
     */
    private static boolean isTurned(Mob mob) {
        Calm calm = CALMED.get(mob.getUUID());
        return calm != null && calm.turned();
    }

    /**
     * Spends energy, starts the cooldown, reports SENSE_TICKS as the active duration for the
     * client indicator, then plays two sounds.
     */
    private static void sense(ServerPlayer player, int rank) {
        if (!TheForce.tryConsume(player, SENSE_COST)) return;
        cooldown(player, ForceSkill.SENSE, SENSE_COOLDOWN[rank - 1], SENSE_TICKS[rank - 1]);
        ServerLevel level = player.level();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.6f, 1.7f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8f, 0.8f);
    }

    /**
     * Pays first; a failed payment leaves the effects, timer and cooldown untouched.
     */
    private static void rage(ServerPlayer player, int rank) {
        if (!TheForce.tryConsume(player, RAGE_COST)) return;
        ServerLevel level = player.level();
        int ticks = RAGE_TICKS[rank - 1];
        player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, ticks, rank >= 2 ? 1 : 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, ticks, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.HASTE, ticks, 0, false, false, true));
        // tickRage compares this stamp with the game time to end the rage and apply rank 1
        // exhaustion.
        RAGES.put(player.getUUID(), new Rage(level.getGameTime() + ticks, rank));
        // The active value is the rage length, so the client can show the burn time separately
        // from the longer cooldown.
        cooldown(player, ForceSkill.RAGE, RAGE_COOLDOWN[rank - 1], ticks);
        sendFx(player, ForceSkill.RAGE, null, true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 0.55f, 1.55f);
        // The crimson bloom and smoke are shown to everyone but the caster.
        aroundCaster(level, player, new DustParticleOptions(CRIMSON, 1.4f), player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.45, 0.7, 0.45, 0);
        aroundCaster(level, player, ParticleTypes.LARGE_SMOKE, player.getX(), player.getY() + 0.2, player.getZ(),
                10, 0.4, 0.05, 0.4, 0.02);
    }

    /**
     * Ends when the stamp is reached or the player dies; exhaustion is added only for a rank 1
     * rage that ran out on a living player.
     */
    private static void tickRage(ServerPlayer player, Rage rage) {
        ServerLevel level = player.level();
        if (level.getGameTime() >= rage.until() || !player.isAlive()) {
            RAGES.remove(player.getUUID());
            sendFx(player, ForceSkill.RAGE, null, false);
            if (rage.rank() < 2 && player.isAlive()) {
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EXHAUSTION_TICKS, 0));
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EXHAUSTION_TICKS, 0));
                player.sendOverlayMessage(Component.translatable("lightsaber.force.rage.exhausted"));
            }
            return;
        }
        // Uses the player's own tickCount, so the aura pulses every 4 ticks of that player.
        if (player.tickCount % 4 == 0) {
            // Sustained dark-red aura, shown to everyone but the caster.
            aroundCaster(level, player, new DustParticleOptions(DARK_RED, 1.1f),
                    player.getX(), player.getY() + 0.9, player.getZ(), 3, 0.35, 0.6, 0.35, 0);
        }
    }

    // ---- Shared aiming --------------------------------------------------------------------------------

    /** The nearest-to-aim living entity raycast-checked (line of sight) within {@code reach} of the player. */
    public static LivingEntity aimed(ServerLevel level, ServerPlayer player, double reach) {
        // Scores each living candidate inside the reach box by its aim cosine minus 0.01 per
        // block, after the cone and line-of-sight filters, and returns the best one or null.
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        LivingEntity best = null;
        double bestScore = -Double.MAX_VALUE;
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(reach),
                e -> e != player && e.isAlive() && !e.isSpectator() && !(e instanceof ArmorStand))) {
            Vec3 to = living.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length();
            // The box is a cube, so real distance is rechecked; near-zero distance is skipped to
            // avoid dividing by zero below.
            if (dist > reach || dist < 0.001) continue;
            double dot = to.dot(look) / dist;
            // Within 2.5 blocks a cosine above 0.3 is enough: a target 2 blocks away at cosine 0.5
            // passes, while one 5 blocks away at 0.9 does not.
            if (dot < AIM_CONE && !(dist < 2.5 && dot > 0.3)) continue;  // tight cone, roomier up close
            if (!player.hasLineOfSight(living)) continue;
            // Aim wins over distance. Each block costs 0.01, so an entity 1 block away at a cosine
            // of 0.93 (score 0.92) beats one 10 blocks away dead ahead (score 0.9). Alignment must
            // differ by more than the distance penalty to win.
            double score = dot - dist * 0.01;
            if (score > bestScore) {
                bestScore = score;
                best = living;
            }
        }
        return best;
    }

    // ---- Ticks ----------------------------------------------------------------------------------------

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        // Ticks only server players, advancing their hold and then their rage, either of which may
        // end during this tick.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Hold hold = HOLDS.get(player.getUUID());
        if (hold != null) tickHold(player, hold);
        Rage rage = RAGES.get(player.getUUID());
        if (rage != null) tickRage(player, rage);
    }

    /** Calmed and choked creatures forget their hostilities while the discipline holds. */
    @SubscribeEvent
    static void onChangeTarget(LivingChangeTargetEvent event) {
        // Expired entries are removed here on first use, as well as by the level-tick sweep.
        Calm calm = CALMED.get(event.getEntity().getUUID());
        if (calm == null) return;
        if (event.getEntity().level().getGameTime() >= calm.until()) {
            CALMED.remove(event.getEntity().getUUID());
            return;
        }
        LivingEntity next = event.getNewAboutToBeSetTarget();
        // && binds tighter than ||: a player is never accepted as a new target by any calmed mob,
        // a choked mob also refuses every non-null target, and clearing to null is always allowed,
        // which lets turned mobs still pick hostiles.
        if (next instanceof Player || calm.choked() && next != null) {
            event.setCanceled(true);
        }
    }

    /** A player striking a calmed creature ends the calm at once (choke calms are kept). */
    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The damage is not cancelled; a persuade calm is simply removed when any player,
        // including the caster, is the source.
        Calm calm = CALMED.get(event.getEntity().getUUID());
        if (calm == null || calm.choked()) return;
        if (event.getSource().getEntity() instanceof Player) {
            CALMED.remove(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // CALMED spans all levels, so each ServerLevel's tick walks every entry; expired ones go
        // from whichever level runs first, and mobs not found in this level are skipped.
        if (!(event.getLevel() instanceof ServerLevel level) || CALMED.isEmpty()) return;
        if (level.getGameTime() % 10 != 0) return;
        long now = level.getGameTime();
        Iterator<Map.Entry<UUID, Calm>> iterator = CALMED.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Calm> entry = iterator.next();
            Calm calm = entry.getValue();
            if (now >= calm.until()) {
                iterator.remove();
                continue;
            }
            // A mob not loaded in this level is skipped rather than removed, since it may belong
            // to another level or be unloaded.
            if (!(level.getEntity(entry.getKey()) instanceof Mob mob)) continue;
            if (!mob.isAlive()) {
                iterator.remove();
                continue;
            }
            if (!calm.choked()) {
                level.sendParticles(ParticleTypes.ENCHANT, mob.getX(), mob.getEyeY() + 0.45, mob.getZ(),
                        3, 0.25, 0.1, 0.25, 0.3);
                // A turned mob whose target is gone or dead searches again, at most once every 10
                // ticks.
                if (calm.turned() && (mob.getTarget() == null || !mob.getTarget().isAlive())) {
                    turn(level, mob);
                }
            }
        }
    }

    // ---- Resets -----------------------------------------------------------------------------------------

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Lets go of any hold so its cooldown packet and FX stop go out.
        if (event.getEntity() instanceof ServerPlayer player) {
            stop(player, false);
        }
        // CALMED is keyed by mob and is left to expire on its own.
        HOLDS.remove(event.getEntity().getUUID());
        RAGES.remove(event.getEntity().getUUID());
        READY_AT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        // The static maps outlive a single server in the same JVM, so they are emptied here.
        HOLDS.clear();
        READY_AT.clear();
        RAGES.clear();
        CALMED.clear();
    }

    /**
     * Lets go of any hold, ends an active rage and resets cooldowns, telling clients so that no
     * held-slot or rage indicator keeps showing a discipline as running.
     */
    static void forget(ServerPlayer player) {
        // stop applies its 10-tick cooldown, but clearing READY_AT below wipes it, leaving every
        // skill ready afterwards.
        stop(player, false);
        if (RAGES.remove(player.getUUID()) != null) {
            sendFx(player, ForceSkill.RAGE, null, false);
        }
        READY_AT.remove(player.getUUID());
    }
}
