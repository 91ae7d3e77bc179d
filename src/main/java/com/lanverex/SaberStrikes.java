package com.lanverex;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Coups de sabre calculés sur le serveur : chaque pas d’une chorégraphie, lu depuis
 * combat/hits.json, rejoue les positions de la lame et frappe les entités qu’elle traverse.
 * Une entité n’est touchée qu’une fois par coup.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class SaberStrikes {

    private SaberStrikes() {
    }

    private static final String SINGLE = "single";
    private static final String STAFF = "staff";
    /** Marge ajoutée autour des boîtes des cibles pour l’épaisseur de la lame. */
    private static final double BLADE_RADIUS = 0.2;
    /** Portée, en blocs depuis les yeux de l’attaquant, pour toucher la cible visée. */
    private static final double AIMED_REACH = 4.0;

    /** Ticks d’avance tolérés avant qu’un pas puisse être enchaîné, pour compenser la latence. */
    private static final float CHAIN_TOLERANCE = 4.0F;
    /** Ticks après la fin d’un pas pendant lesquels le suivant peut encore s’enchaîner. */
    private static final float CHAIN_WINDOW = 19.0F;
    /**
     * Un pas d’une chorégraphie. Chaque échantillon compte sept valeurs : l’instant, puis les deux
     * extrémités de la lame (x, y, z), relatives à l’entité.
     */
    private record StrikeData(
            String name, float ticks, float chain, float power, float knockback,
            float windowStart, float windowEnd, float[] samples) {
    }

    /**
     * Un coup en cours : les cibles déjà frappées par ce passage du sabre, avec l’entité visée.
     */
    private static final class Strike {
        String set;
        int step;
        double start;
        /** Dernière heure d’échantillon déjà jouée par cette passe. */
        double played = -1;
        final Set<Integer> hit = new HashSet<>();
        /** Identifiant de l’entité visée, ou -1. */
        int aimed = -1;
        boolean aimedDone;
    }

    /** Coup en cours de chaque entité. */
    private static final Map<UUID, Strike> STRIKES = new HashMap<>();

    // ---------- réseau ----------

    /**
     * Commande du client : le pas demandé, l’avance déjà prise par son animation (en ticks) et
     * l’identifiant de l’entité qu’il vise.
     */
    public record StrikePayload(int step, float advance, int target) implements CustomPacketPayload {
        public static final Type<StrikePayload> TYPE = new Type<>(Lightsaber.id("saber_strike"));
        public static final StreamCodec<RegistryFriendlyByteBuf, StrikePayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, StrikePayload::step,
                ByteBufCodecs.FLOAT, StrikePayload::advance,
                ByteBufCodecs.VAR_INT, StrikePayload::target,
                StrikePayload::new);

        @Override
        public Type<StrikePayload> type() {
            return TYPE;
        }
    }

    /** Indique aux clients qu’un mob a commencé tel pas. */
    public record RemoteStrikePayload(int entityId, int step) implements CustomPacketPayload {
        public static final Type<RemoteStrikePayload> TYPE = new Type<>(Lightsaber.id("remote_strike"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RemoteStrikePayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, RemoteStrikePayload::entityId,
                ByteBufCodecs.VAR_INT, RemoteStrikePayload::step,
                RemoteStrikePayload::new);

        @Override
        public Type<RemoteStrikePayload> type() {
            return TYPE;
        }
    }

    // ---------- calcul ----------

    private static @Nullable Map<String, List<StrikeData>> sets;

    /**
     * The table is read once on first use and cached in sets until the server stops. If reading
     * fails, the error is logged and whatever sets were parsed before the failure stay cached, so
     * the file is not retried until the next server start.
     */
    private static List<StrikeData> steps(ServerLevel level, String set) {
        if (sets == null) {
            Map<String, List<StrikeData>> loaded = new HashMap<>();
            try (Reader reader = level.getServer().getResourceManager().openAsReader(Lightsaber.id("combat/hits.json"))) {
                JsonObject all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("sets");
                for (String name : all.keySet()) {
                    List<StrikeData> list = new ArrayList<>();
                    for (JsonElement element : all.getAsJsonArray(name)) {
                        JsonObject json = element.getAsJsonObject();
                        JsonArray rows = json.getAsJsonArray("samples");
                        // Each sample row must hold at least seven numbers: the time, then the two
                        // blade ends. A shorter row throws and stops loading at that point.
                        float[] samples = new float[rows.size() * 7];
                        for (int i = 0; i < rows.size(); i++) {
                            JsonArray row = rows.get(i).getAsJsonArray();
                            for (int k = 0; k < 7; k++) samples[i * 7 + k] = row.get(k).getAsFloat();
                        }
                        JsonArray window = json.getAsJsonArray("window");
                        list.add(new StrikeData(
                                json.get("name").getAsString(), json.get("ticks").getAsFloat(),
                                json.get("chain").getAsFloat(), json.get("power").getAsFloat(),
                                json.get("knockback").getAsFloat(), window.get(0).getAsFloat(), window.get(1).getAsFloat(), samples));
                    }
                    loaded.put(name, list);
                }
            } catch (Exception e) {
                Lightsaber.LOGGER.error("Zones de frappe illisibles : combat/hits.json", e);
            }
            sets = loaded;
        }
        // An unknown or missing set gives an empty list, so every step index is then rejected by
        // the callers.
        return sets.getOrDefault(set, List.of());
    }

    private static String setFor(ItemStack saber) {
        SaberState state = Lightsaber.stateOf(saber);
        return state != null && state.hilt() == HiltStyle.STAFF ? STAFF : SINGLE;
    }

    /** Vérifie et démarre le coup demandé par un joueur. */
    public static void begin(ServerPlayer player, StrikePayload payload) {
        // A request is dropped without reply when the saber is off, the player is blocking or the
        // step is out of range. The client gets no correction.
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!LightsaberItem.isIgnited(player.getMainHandItem()) || LightsaberItem.isBlocking(player)) return;
        String set = setFor(player.getMainHandItem());
        List<StrikeData> steps = steps(level, set);
        if (payload.step() < 0 || payload.step() >= steps.size()) return;
        double now = level.getGameTime();
        Strike strike = STRIKES.get(player.getUUID());
        // A stored strike from another set, or with a step past the current table, counts as no
        // strike, so only step 0 can start.
        if (strike != null && strike.set.equals(set) && strike.step < steps.size()) {
            StrikeData last = steps.get(strike.step);
            double elapsed = now - strike.start;
            // Trop tôt pour un nouveau coup.
            if (elapsed < last.ticks * last.chain - CHAIN_TOLERANCE) return;
            // Fenêtre pendant laquelle le pas suivant peut s’enchaîner.
            boolean chained = elapsed < last.ticks + CHAIN_WINDOW;
            // Step 0 may always restart the combo once past the early gate. Any other step must be
            // exactly the next one, wrapping to 0 after the last, and must arrive inside the
            // chaining window.
            if (payload.step() != 0 && !(chained && payload.step() == (strike.step + 1) % steps.size())) return;
        } else if (payload.step() != 0) {
            return;
        }
        // The client's advance is clamped to 0..12 ticks (not a number counts as 0) and moves the
        // start back by that much. Samples it already showed are then due at once on the next tick.
        float advance = Float.isNaN(payload.advance()) ? 0.0F : Mth.clamp(payload.advance(), 0.0F, 12.0F);
        start(player, set, payload.step(), now - advance, payload.target());
    }

    /**
     * Choisit le prochain pas d’un mob : -1 s’il est trop tôt, le pas suivant tant que le coup
     * en cours n’est pas fini, sinon le premier.
     */
    public static int nextStep(Mob mob) {
        if (!(mob.level() instanceof ServerLevel level)) return -1;
        String set = setFor(mob.getMainHandItem());
        List<StrikeData> steps = steps(level, set);
        if (steps.isEmpty()) return -1;
        Strike strike = STRIKES.get(mob.getUUID());
        // With no usable previous strike, a mob always begins at step 0.
        if (strike == null || !strike.set.equals(set) || strike.step >= steps.size()) return 0;
        StrikeData data = steps.get(strike.step);
        double elapsed = level.getGameTime() - strike.start;
        // Mobs get neither the latency tolerance nor the extra window that players get. They chain
        // only before ticks is reached, and fall back to step 0 after.
        if (elapsed < data.ticks * data.chain) return -1;
        return elapsed < data.ticks ? (strike.step + 1) % steps.size() : 0;
    }

    /** Démarre un coup de mob et prévient les clients qui le suivent. */
    public static void beginMob(Mob mob, int step) {
        if (!(mob.level() instanceof ServerLevel level)) return;
        String set = setFor(mob.getMainHandItem());
        if (step < 0 || step >= steps(level, set).size()) return;
        LivingEntity target = mob.getTarget();
        start(mob, set, step, level.getGameTime(), target == null ? -1 : target.getId());
        // The server only tells tracking clients the step. The clients play the animation
        // themselves.
        PacketDistributor.sendToPlayersTrackingEntity(mob, new RemoteStrikePayload(mob.getId(), step));
    }

    /** Vrai si l’entité est en train de porter un coup. */
    public static boolean isStriking(LivingEntity attacker) {
        Strike strike = STRIKES.get(attacker.getUUID());
        if (strike == null || !(attacker.level() instanceof ServerLevel level)) return false;
        List<StrikeData> steps = steps(level, strike.set);
        // The extra tick matches tick(), which counts the current tick in elapsed.
        return strike.step < steps.size()
                && level.getGameTime() - strike.start < steps.get(strike.step).windowEnd + 1;
    }

    /**
     * A new strike replaces the old one completely, so the set of already-hit targets and the
     * aimed hit start fresh.
     */
    private static void start(LivingEntity attacker, String set, int step, double start, int aimed) {
        Strike strike = new Strike();
        strike.set = set;
        strike.step = step;
        strike.start = start;
        strike.aimed = aimed;
        STRIKES.put(attacker.getUUID(), strike);
    }

    // ---------- frappe ----------

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        tick(player);
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Les coups dont l’entité n’est plus mise à jour (morte, déchargée) sont purgés ici.
        if (event.getServer().getTickCount() % 200 != 0) return;
        long now = event.getServer().overworld().getGameTime();
        STRIKES.values().removeIf(strike -> now - strike.start > 400);
    }

    /** Fait avancer le coup en cours de l’entité et frappe ce que la lame traverse. */
    public static void tick(LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) return;
        Strike strike = STRIKES.get(attacker.getUUID());
        if (strike == null) return;
        List<StrikeData> steps = steps(level, strike.set);
        if (strike.step >= steps.size() || !attacker.isAlive() || !LightsaberItem.isIgnited(attacker.getMainHandItem())) {
            STRIKES.remove(attacker.getUUID());
            return;
        }
        StrikeData data = steps.get(strike.step);
        // The +1 counts the current tick, so samples at time t play on the tick where t is
        // reached.
        double elapsed = level.getGameTime() - strike.start + 1;
        // Hitting stops two ticks after windowEnd. The record is kept until ticks + CHAIN_WINDOW
        // so that begin() can still chain from it, matching its window.
        if (elapsed > data.windowEnd + 2) {
            if (elapsed > data.ticks + CHAIN_WINDOW) STRIKES.remove(attacker.getUUID());
            return;
        }

        List<LivingEntity> around = null;

        // La cible visée est frappée dès l’ouverture de la fenêtre, si elle est à portée.
        if (!strike.aimedDone && elapsed >= data.windowStart) {
            // The flag is set before the range check, so an out-of-range aimed target is never
            // tried again for this strike.
            strike.aimedDone = true;
            if (strike.aimed >= 0 && level.getEntity(strike.aimed) instanceof LivingEntity target
                    && canHit(attacker, target)
                    && target.getBoundingBox().distanceToSqr(attacker.getEyePosition()) <= AIMED_REACH * AIMED_REACH) {
                hit(attacker, level, target, data, strike);
            }
        }

        // A mirror of -1 flips the x offsets for left-handed attackers.
        float mirror = attacker.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        // Players use their head yaw; mobs use their body yaw.
        float yaw = (attacker instanceof Player ? attacker.getYRot() : attacker.yBodyRot)
                * (float) (Math.PI / 180.0);
        // At yaw 0, forward is (0, 0, 1) and right is (-1, 0, 0), matching the game's yaw
        // convention.
        Vec3 right = new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
        Vec3 origin = attacker.position();
        float[] samples = data.samples;
        // Only whole seven-value rows are read, so any trailing partial row is ignored.
        for (int i = 0; i + 7 <= samples.length; i += 7) {
            double t = samples[i];
            // Each sample plays exactly once, on the first tick where played < t <= elapsed.
            if (t <= strike.played || t > elapsed) continue;
            // Nearby entities are looked up lazily, at most once per tick, and only if some sample
            // is due.
            if (around == null) {
                around = level.getEntitiesOfClass(LivingEntity.class,
                        attacker.getBoundingBox().inflate(AIMED_REACH + 0.5), other -> canHit(attacker, other));
            }
            Vec3 a = toWorld(origin, right, forward, mirror, samples[i + 1], samples[i + 2], samples[i + 3]);
            Vec3 b = toWorld(origin, right, forward, mirror, samples[i + 4], samples[i + 5], samples[i + 6]);
            for (LivingEntity target : around) {
                // The hit set keeps a target from being struck twice in one pass, even if several
                // samples cross it.
                if (strike.hit.contains(target.getId())) continue;
                AABB box = target.getBoundingBox().inflate(BLADE_RADIUS);
                // The blade counts as touching when either end lies inside the inflated box or the
                // segment between the ends crosses it.
                if (box.contains(a) || box.contains(b) || box.clip(a, b).isPresent()) {
                    hit(attacker, level, target, data, strike);
                }
            }
        }
        // Les échantillons déjà joués ne sont pas rejoués au tick suivant.
        strike.played = Math.max(strike.played, elapsed);
    }

    /** Convertit un point relatif à l’entité (x à droite, z devant) en coordonnées du monde. */
    private static Vec3 toWorld(Vec3 origin, Vec3 right, Vec3 forward, float mirror, float x, float y, float z) {
        // y is added straight up, so the attacker's pitch does not tilt the blade.
        return origin.add(right.scale(x * mirror)).add(0, y, 0).add(forward.scale(z));
    }

    private static boolean canHit(LivingEntity attacker, LivingEntity target) {
        if (target == attacker || !target.isAlive() || target.isSpectator()) return false;
        if (target instanceof ArmorStand) return false;
        // Allies, the attacker's own vehicle and anything sharing that vehicle are never hit.
        if (attacker.isAlliedTo(target) || target == attacker.getVehicle()
                || target.isPassengerOfSameVehicle(attacker)) return false;
        if (attacker instanceof Player player) {
            // Les animaux apprivoisés du joueur sont épargnés.
            return !(target instanceof OwnableEntity ownable && ownable.getOwner() == player);
        }
        // Un mob épargne sa propre espèce ; il ne frappe que les joueurs, les golems de fer ou sa cible.
        return target.getClass() != attacker.getClass()
                && (target instanceof Player || target instanceof IronGolem
                || (attacker instanceof Mob mob && target == mob.getTarget()));
    }

    private static void hit(LivingEntity attacker, ServerLevel level, LivingEntity target,
                            StrikeData data, Strike strike) {
        // The target is recorded before damage is applied, so a target that refuses the damage is
        // not tried again in this pass.
        strike.hit.add(target.getId());
        ItemStack weapon = attacker.getMainHandItem();
        DamageSource source = attacker instanceof Player player
                ? level.damageSources().playerAttack(player)
                : level.damageSources().mobAttack(attacker);
        // Les joueurs utilisent la valeur modifiée de l’attribut, les mobs sa valeur de base.
        double strength = attacker instanceof Player
                ? attacker.getAttributeValue(Attributes.ATTACK_DAMAGE)
                : attacker.getAttributeBaseValue(Attributes.ATTACK_DAMAGE);
        float damage = (float) strength * data.power;
        damage = EnchantmentHelper.modifyDamage(level, weapon, target, source, damage);

        // Clearing the invulnerability frames lets hits from separate strikes land on consecutive
        // ticks.
        target.invulnerableTime = 0;
        // Knockback, item wear, enchantment effects and exhaustion apply only when the damage was
        // actually taken.
        if (!target.hurtServer(level, source, damage)) return;
        target.knockback(data.knockback,
                attacker.getX() - target.getX(), attacker.getZ() - target.getZ(), source, damage);

        weapon.getItem().hurtEnemy(weapon, target, attacker);
        EnchantmentHelper.doPostAttackEffects(level, target, source);
        attacker.setLastHurtMob(target);
        if (attacker instanceof Player player) player.causeFoodExhaustion(0.1F);
    }

    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        // The sets cache is cleared too, so the next server reloads hits.json from its own
        // resources.
        STRIKES.clear();
        sets = null;
    }
}
