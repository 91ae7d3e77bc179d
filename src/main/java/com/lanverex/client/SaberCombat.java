package com.lanverex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.ParryPayload;
import com.lanverex.SaberState;
import com.lanverex.SaberStrikes;
import com.lanverex.enemy.SithAssassin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * Chorégraphie des coups de sabre côté client : combos enchaînés au clic,
 * amorces d'allumage et d'extinction, garde, blocage, parade, course et
 * lancer. Toutes les animations sont lues depuis combat/combo.json.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class SaberCombat {

    public static final ContextKey<Sample> RENDER_DATA = new ContextKey<>(Lightsaber.id("saber_combat"));

    public static final int TWIST = 0, HIPS = 1, SPIN = 2, LEAN = 3, ROLL = 4,
            HOP = 5, LUNGE = 6, RIGHT_LEG = 7, LEFT_LEG = 8,
            SPREAD = 9, CAM_ROLL = 10, CAM_PITCH = 11;
    private static final String[] TRACKS = {"twist", "hips", "spin", "lean", "roll", "hop", "lunge", "right_leg", "left_leg", "spread",
            "cam_roll", "cam_pitch"};

    private static final String SINGLE = "single";
    private static final String STAFF = "staff";

    /** Délai, en ticks après la fin d'un coup, pendant lequel un clic poursuit le combo. */
    private static final float CHAIN_WINDOW_TICKS = 9;
    /** Durée, en ticks, du fondu d'entrée d'un geste. */
    private static final float BLEND_TICKS = 4;

    /** Pose d'os à un instant d'un geste. */
    public static final class Sample {
        public final float[] rightArm = new float[3], leftArm = new float[3], rightHand = new float[3],
                leftHand = new float[3], blade = new float[3], saber = new float[3];
        public final float[] values = new float[TRACKS.length];
        /** Décalage de la main en première personne. */
        public final float[] hand = new float[3];
        /** Orientation de la main en première personne. */
        public final Quaternionf handRotation = new Quaternionf();
        /** Poids de la pose. */
        public float weight;
        /** Sabre à double lame. */
        public boolean doubleBladed;

        void set(Sample other) {
            System.arraycopy(other.rightArm, 0, rightArm, 0, 3);
            System.arraycopy(other.leftArm, 0, leftArm, 0, 3);
            System.arraycopy(other.rightHand, 0, rightHand, 0, 3);
            System.arraycopy(other.leftHand, 0, leftHand, 0, 3);
            System.arraycopy(other.blade, 0, blade, 0, 3);
            System.arraycopy(other.saber, 0, saber, 0, 3);
            System.arraycopy(other.hand, 0, hand, 0, 3);
            System.arraycopy(other.values, 0, values, 0, values.length);
            handRotation.set(other.handRotation);
            weight = other.weight;
            doubleBladed = other.doubleBladed;
        }
    }

    /**
     * Un geste : une courbe par os, à intervalles réguliers sur la durée.
     * @param ticks durée du geste.
     * @param chain fraction de la durée avant laquelle un clic est mis en file.
     * @param fade fraction de la durée après laquelle le geste s'efface.
     * @param carry l'élan du geste est reporté sur le coup qui l'interrompt.
     * @param tail durée, en ticks, sur laquelle cet élan est reporté.
     * @param saber offsets de la lame ; nuls si absents du fichier.
     */
    private record Step(float ticks, float chain, float fade, boolean carry, float tail, float[][] saber,
            float[][] rightArm, float[][] leftArm, float[][] rightHand, float[][] leftHand,
            float[][] blade, float[][] values,
            float[][] hand, float[][] rotation) {
    }

    /**
     * État du combo d'une entité.
     *
     * @param set set d'animations utilisé.
     * @param step indice du coup courant (-1 au repos).
     * @param start tick de début du coup courant.
     * @param previous coup quitté pendant le raccord (-1 sans raccord).
     * @param chainedAt tick où le coup courant a pris la main.
     * @param flip la lame du coup quitté est inversée pendant le raccord.
     * @param queued un clic a été reçu avant la fenêtre d'enchaînement.
     */
    private static final class Combo {
        String set = SINGLE;
        int step = -1, previous = -1;
        float start, previousStart, chainedAt;
        boolean flip;
        boolean queued;
    }

    private static Map<String, List<Step>> sets;
    /** Poses de repos, lues du même fichier que le reste. */
    private static final Map<String, Sample> IDLES = new HashMap<>();
    private static final Map<String, Sample> IDLE_WALKS = new HashMap<>();
    private static final Map<Integer, float[]> GUARDS = new HashMap<>();
    private static final float GUARD_PER_TICK = 1f / 7;
    private static final Map<Integer, float[]> BLOCKS = new HashMap<>();
    private static final float BLOCK_PER_TICK = 1f / 4;

    /** Parades : tick du déclenchement et côté, par entité ; l'amplitude
     *  s'éteint sur PARRY_TICKS. */
    private static final Map<Integer, float[]> PARRIES = new HashMap<>();
    private static final float PARRY_TICKS = 7;

    /** Enregistre une parade reçue du serveur. */
    public static void onParry(ParryPayload payload) {
        // Side is kept as a float, and its sign chooses the direction. Triggering again on the
        // same entity restarts the curve.
        PARRIES.put(payload.entityId(), new float[]{clock, payload.side()});
    }

    /** Amplitude signée de la parade. */
    public static float parry(int entity, float partialTick) {
        float[] parry = PARRIES.get(entity);
        if (parry == null) return 0;
        // Here u goes from 0 to 1 over PARRY_TICKS. With 7 ticks, the peak at u = 0.18 is reached
        // after about 1.26 ticks, and the rest eases back to 0.
        float u = (clock + partialTick - parry[0]) / PARRY_TICKS;
        if (u >= 1) {
            PARRIES.remove(entity);
            return 0;
        }
        // montée rapide, relâchement plus long.
        float k = u < 0.18f ? u / 0.18f : (1 - u) / 0.82f;
        // Smoothstep on k, so both ends have zero slope.
        k = k * k * (3 - 2 * k);
        return k * parry[1];
    }
    private static final Map<Integer, Combo> COMBOS = new HashMap<>();
    /** Gestes d'allumage et d'extinction, par nom. */
    private static final Map<String, Step> FLOURISH_STEPS = new HashMap<>();
    private record Flourish(Step step, float start, boolean doubleBladed) {}
    /** Geste d'allumage ou d'extinction en cours, par entité. */
    private static final Map<Integer, Flourish> FLOURISHES = new HashMap<>();
    /** État allumé précédent, par entité : repère le changement qui joue l'amorce. */
    private static final Map<Integer, Boolean> LIT = new HashMap<>();
    /** Course : poids par entité. */
    private static final Map<Integer, float[]> RUNS = new HashMap<>();
    private static final float RUN_PER_TICK = 1f / 5;
    /** Sabre lancé : poids par entité. */
    private static final Map<Integer, float[]> REACHES = new HashMap<>();
    private static final float REACH_PER_TICK = 1f / 4;
    private static int clock;

    private SaberCombat() {
    }

    /** Étapes d'un set, chargées une fois depuis combat/combo.json ; repli sur le set simple. */
    private static List<Step> steps(String set) {
        if (sets == null) {
            Map<String, List<Step>> loaded = new HashMap<>();
            Identifier file = Lightsaber.id("combat/combo.json");
            try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject all = root.getAsJsonObject("sets");
                IDLES.clear();
                IDLE_WALKS.clear();
                if (root.has("idle")) for (String name : root.getAsJsonObject("idle").keySet()) {
                    JsonObject json = root.getAsJsonObject("idle").getAsJsonObject(name);
                    Sample idle = new Sample();
                    System.arraycopy(row(json.getAsJsonArray("right_arm")), 0, idle.rightArm, 0, 3);
                    System.arraycopy(row(json.getAsJsonArray("left_arm")), 0, idle.leftArm, 0, 3);
                    System.arraycopy(row(json.getAsJsonArray("right_hand")), 0, idle.rightHand, 0, 3);
                    System.arraycopy(row(json.getAsJsonArray("left_hand")), 0, idle.leftHand, 0, 3);
                    System.arraycopy(row(json.getAsJsonArray("blade")), 0, idle.blade, 0, 3);
                    for (int i = 0; i < TRACKS.length; i++)
                        idle.values[i] = json.has(TRACKS[i]) ? json.get(TRACKS[i]).getAsFloat() : 0;
                    IDLES.put(name, idle);
                    if (json.has("walk")) {
                        JsonObject moving = json.getAsJsonObject("walk");
                        Sample walk = new Sample();
                        System.arraycopy(row(moving.getAsJsonArray("right_arm")), 0, walk.rightArm, 0, 3);
                        System.arraycopy(row(moving.getAsJsonArray("right_hand")), 0, walk.rightHand, 0, 3);
                        System.arraycopy(row(moving.getAsJsonArray("blade")), 0, walk.blade, 0, 3);
                        IDLE_WALKS.put(name, walk);
                    }
                }
                for (String name : all.keySet()) {
                    List<Step> steps = new ArrayList<>();
                    for (JsonElement element : all.getAsJsonArray(name))
                        steps.add(parseStep(element.getAsJsonObject()));
                    loaded.put(name, steps);
                }
                FLOURISH_STEPS.clear();
                if (root.has("flourish")) {
                    JsonObject flourish = root.getAsJsonObject("flourish");
                    for (String name : flourish.keySet())
                        FLOURISH_STEPS.put(name, parseStep(flourish.getAsJsonObject(name)));
                }
            } catch (Exception e) {
                Lightsaber.LOGGER.error("Animations de combat illisibles : {}", file, e);
            }
            sets = loaded;
        }
        List<Step> steps = sets.get(set);
        // An unknown set falls back to the single set, and to an empty list if that is missing
        // too.
        return steps != null ? steps : sets.getOrDefault(SINGLE, List.of());
    }

    private static Step parseStep(JsonObject json) {
        float[][] values = new float[TRACKS.length][];
        for (int i = 0; i < TRACKS.length; i++)
            values[i] = row(json.getAsJsonArray(TRACKS[i]));
        // Sans « saber », les offsets de lame valent zéro.
        float[][] rightHand = rows(json.getAsJsonArray("right_hand"));
        // Without a "saber" entry, one zero offset is made per right_hand key, so raw can still
        // read both neighbouring keys.
        float[][] saber = json.has("saber") ? rows(json.getAsJsonArray("saber")) : new float[rightHand.length][3];
        return new Step(json.get("ticks").getAsFloat(), json.get("chain").getAsFloat(),
                json.get("fade").getAsFloat(), json.get("carry").getAsBoolean(),
                json.get("tail").getAsFloat(),
                saber,
                rows(json.getAsJsonArray("right_arm")), rows(json.getAsJsonArray("left_arm")),
                rightHand, rows(json.getAsJsonArray("left_hand")),
                rows(json.getAsJsonArray("blade")), values,
                rows(json.getAsJsonArray("fp_hand")), rows(json.getAsJsonArray("fp_rotation")));
    }

    private static float[] row(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    private static float[][] rows(JsonArray array) {
        float[][] out = new float[array.size()][];
        for (int i = 0; i < out.length; i++) out[i] = row(array.get(i).getAsJsonArray());
        return out;
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The clock advances only on ticks that are not paused, so every start time stays in this
        // clock and a pause freezes every animation.
        if (mc.level == null || mc.isPaused() || steps(SINGLE).isEmpty()) return;
        float now = ++clock;
        for (AbstractClientPlayer player : mc.level.players()) {
            // Each weight map holds the previous and current value, so renderers can lerp with
            // partialTick. With a step of 1/7, the guard takes 7 ticks to go from 0 to 1.
            float[] guard = GUARDS.computeIfAbsent(player.getId(), id -> new float[2]);
            guard[0] = guard[1];
            guard[1] = Mth.clamp(guard[1] + (LightsaberItem.isIgnited(player.getMainHandItem()) ? GUARD_PER_TICK : -GUARD_PER_TICK), 0, 1);
            // Blocage.
            float[] block = BLOCKS.computeIfAbsent(player.getId(), id -> new float[2]);
            block[0] = block[1];
            block[1] = Mth.clamp(block[1] + (LightsaberItem.isBlocking(player) ? BLOCK_PER_TICK : -BLOCK_PER_TICK), 0, 1);
            SaberState saberState = Lightsaber.stateOf(player.getMainHandItem());
            boolean lit = LightsaberItem.isIgnited(player.getMainHandItem());
            // Course : sabre allumé et sprint.
            float[] run = RUNS.computeIfAbsent(player.getId(), id -> new float[2]);
            run[0] = run[1];
            run[1] = Mth.clamp(run[1] + (lit && player.isSprinting() ? RUN_PER_TICK : -RUN_PER_TICK), 0, 1);
            // Lancer : sabre lancé.
            float[] reach = REACHES.computeIfAbsent(player.getId(), id -> new float[2]);
            reach[0] = reach[1];
            reach[1] = Mth.clamp(reach[1] + (saberState != null && saberState.thrown() ? REACH_PER_TICK : -REACH_PER_TICK), 0, 1);
            Boolean wasLit = LIT.put(player.getId(), lit);
            // The first tick an entity is seen only records its state. A thrown saber changing
            // state plays no flourish.
            if (wasLit != null && wasLit != lit && saberState != null && !saberState.thrown()) {
                // Allumage ou extinction : joue l'amorce correspondante.
                boolean staff = HiltModel.of(saberState.hilt()).doubleBladed();
                // This loads the file so FLOURISH_STEPS is filled before it is read.
                steps(SINGLE);
                Step flourish = FLOURISH_STEPS.get((staff ? STAFF : SINGLE) + (lit ? "_ignite" : "_retract"));
                if (flourish != null) FLOURISHES.put(player.getId(), new Flourish(flourish,
                        now, staff));
            }
            // Nouveau coup au début d'un balancement, sabre allumé.
            if (player.swinging && player.swingTime == 0
                    && LightsaberItem.isIgnited(player.getMainHandItem())) click(mc, player, now);
            // Un clic mis en file part dès l'ouverture de la fenêtre d'enchaînement.
            Combo combo = COMBOS.get(player.getId());
            // A queued click fires at chainTime rather than at now, so the later step keeps the
            // planned timing even if the tick lands after it.
            if (combo != null && combo.queued && combo.step >= 0) {
                Step current = steps(combo.set).get(combo.step);
                float chainTime = combo.start + current.ticks * current.chain;
                if (now >= chainTime)
                    begin(mc, player, combo, (combo.step + 1) % steps(combo.set).size(), true, chainTime, 0);
            }
        }
        // Garde des assassins sith.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof SithAssassin sith) {
                float[] guard = GUARDS.computeIfAbsent(sith.getId(), id -> new float[2]);
                guard[0] = guard[1];
                guard[1] = Mth.clamp(guard[1] + (sith.isAlive()
                        && LightsaberItem.isIgnited(sith.getMainHandItem()) ? GUARD_PER_TICK : -GUARD_PER_TICK), 0, 1);
            }
        }
        // Purge périodique des entités disparues.
        if ((int) now % 100 == 0) {
            GUARDS.keySet().removeIf(id -> mc.level.getEntity(id) == null);
            BLOCKS.keySet().removeIf(id -> mc.level.getEntity(id) == null);
            RUNS.keySet().removeIf(id -> mc.level.getEntity(id) == null);
            REACHES.keySet().removeIf(id -> mc.level.getEntity(id) == null);
            LIT.keySet().removeIf(id -> mc.level.getEntity(id) == null);
        }
        // Les amorces expirent à la fin de leur clip, les combos après la fenêtre d'enchaînement.
        FLOURISHES.values().removeIf(fl -> now - fl.start > fl.step.ticks + 1);
        // Combos are kept 40 ticks past the chain window after their step ends, so a remote strike
        // that arrives late still finds the previous step.
        COMBOS.values().removeIf(cb -> cb.step < 0 || now - cb.start
                > steps(cb.set).get(cb.step).ticks + CHAIN_WINDOW_TICKS + 40);
    }

    /** Rejoue le coup d'une autre entité, reçu du serveur. */
    public static void remoteStrike(int owner, int step) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !(mc.level.getEntity(owner) instanceof LivingEntity player)
                || steps(SINGLE).isEmpty()) return;
        Combo combo = COMBOS.computeIfAbsent(owner, id -> new Combo());
        SaberState saber = Lightsaber.stateOf(player.getMainHandItem());
        String set = saber != null && HiltModel.of(saber.hilt()).doubleBladed() ? STAFF : SINGLE;
        // Switching between single and staff resets the combo, because step indices belong to one
        // set.
        if (!set.equals(combo.set)) {
            combo.set = set;
            combo.step = -1;
        }
        List<Step> list = steps(set);
        // Step indices from the server outside the list are ignored.
        if (step < 0 || step >= list.size()) return;
        // Enchaîné seulement si le coup courant n'est pas fini et que l'étape le suit.
        float now = clock;
        boolean chained = false;
        float late = 0;
        if (combo.step >= 0) {
            Step current = list.get(combo.step);
            float elapsed = now - combo.start;
            // A remote step chains only if it is the next index in the loop and the current step
            // has not ended. Late is measured from the chain point, as in click.
            chained = elapsed < current.ticks && step == (combo.step + 1) % list.size();
            late = Math.max(0, elapsed - current.ticks * current.chain);
        }
        begin(mc, player, combo, step, chained, now, late);
    }

    private static void click(Minecraft mc, AbstractClientPlayer player, float now) {
        Combo combo = COMBOS.computeIfAbsent(player.getId(), id -> new Combo());
        SaberState saber = Lightsaber.stateOf(player.getMainHandItem());
        String set = saber != null && HiltModel.of(saber.hilt()).doubleBladed() ? STAFF : SINGLE;
        if (!set.equals(combo.set)) {
            combo.set = set;
            combo.step = -1;
        }
        // With no current step, the combo starts at step 0.
        if (combo.step < 0) {
            begin(mc, player, combo, 0, false, now, 0);
            return;
        }
        Step current = steps(combo.set).get(combo.step);
        float elapsed = now - combo.start;
        float chainTime = current.ticks * current.chain;
        // Steps loop. After the last one comes index 0.
        int next = (combo.step + 1) % steps(combo.set).size();
        // Before chain, the click is queued. Between chain and the end, it chains with carry.
        // Within CHAIN_WINDOW_TICKS after the end, it moves to the next step without blending. Any
        // later click restarts at 0.
        if (elapsed < chainTime) {
            // Trop tôt : le coup suivant est mis en file.
            combo.queued = true;
        } else if (elapsed < current.ticks) {
            begin(mc, player, combo, next, true, now, elapsed - chainTime);
        } else if (elapsed < current.ticks + CHAIN_WINDOW_TICKS) {
            // Coup terminé mais encore dans la fenêtre : le combo continue, sans raccord.
            begin(mc, player, combo, next, false, now, 0);
        } else {
            begin(mc, player, combo, 0, false, now, 0);
        }
    }

    private static void begin(Minecraft mc, LivingEntity player, Combo combo, int next, boolean chained, float time, float late) {
        // Un coup interrompt l'amorce en cours.
        FLOURISHES.remove(player.getId());
        float advance = 0;
        if (chained) {
            Step current = steps(combo.set).get(combo.step);
            // L'élan du coup quitté avance le début du suivant.
            if (current.carry && current.tail > 0) {
                float u = Math.min(1, late / current.tail);
                advance = current.tail * (u - u * u / 2);
            }
            combo.previous = combo.step;
            combo.previousStart = combo.start;
        } else {
            combo.previous = -1;
        }
        // Start moves back by advance, so the next step opens part way in. The blend in pose is
        // still measured from chainedAt, which is the real time of the change.
        combo.start = time - advance;
        combo.step = next;
        combo.chainedAt = time;
        combo.queued = false;
        // Double lame : si la lame s'inverse au raccord, la pose quittée est retournée.
        combo.flip = false;
        // A dot product below zero means the blade direction reverses between the left pose and
        // the target pose at its advanced progress. Pose then negates the left blade so the lerp
        // does not pass through a zero-length direction.
        if (chained && STAFF.equals(combo.set)) {
            Sample from = new Sample(), to = new Sample();
            Step previous = steps(combo.set).get(combo.previous), target = steps(combo.set).get(next);
            raw(previous, (time - combo.previousStart) / previous.ticks, from);
            raw(target, advance / target.ticks, to);
            combo.flip = from.blade[0] * to.blade[0] + from.blade[1] * to.blade[1] + from.blade[2] * to.blade[2] < 0;
        }
        SaberSounds.playSwing(mc, player, combo.step);
        // Only the local player sends strikes. Strikes replayed through remoteStrike call begin as
        // well, but do not send again.
        if (player == mc.player) {
            // Envoie le coup et l'entité visée au serveur.
            int target = mc.hitResult instanceof EntityHitResult hit ? hit.getEntity().getId() : -1;
            ClientPacketDistributor.sendToServer(
                    new SaberStrikes.StrikePayload(next, advance, target));
        }
    }

    /** Vrai si l'entité joue un coup, une amorce ou un lancer. */
    public static boolean isActive(int entityId) {
        Combo combo = COMBOS.get(entityId);
        Minecraft mc = Minecraft.getInstance();
        // Ticks + 1 keeps the last partial frame of a step counted as active.
        if (combo != null && combo.step >= 0 && mc.level != null
                && clock - combo.start < steps(combo.set).get(combo.step).ticks + 1)
            return true;
        Flourish flourish = FLOURISHES.get(entityId);
        if (flourish != null && clock - flourish.start < flourish.step.ticks + 1) return true;
        // Le fondu de sortie du lancer compte aussi.
        float[] reach = REACHES.get(entityId);
        // The reach weight is counted until both its previous and current values reach 0, so the
        // exit fade stays active.
        return reach != null && (reach[0] > 0 || reach[1] > 0);
    }

    /** Poids adouci d'une transition par entité. */
    private static float weightOf(Map<Integer, float[]> map, int entityId, float partialTick) {
        float[] value = map.get(entityId);
        return value == null ? 0 : ease(Mth.lerp(partialTick, value[0], value[1]));
    }

    /** Poids adouci du blocage. */
    public static float blocking(int entityId, float partialTick) {
        float[] block = BLOCKS.get(entityId);
        return block == null ? 0 : ease(Mth.lerp(partialTick, block[0], block[1]));
    }

    public static boolean isGuarding(int entityId) {
        float[] guard = GUARDS.get(entityId);
        return guard != null && (guard[0] > 0 || guard[1] > 0);
    }

    /**
     * Pose complète d'une entité : le geste en cours fondu sur la garde, la
     * garde seule, la pose de lancer, ou null.
     */
    public static @Nullable Sample sample(int entityId, float partialTick) {
        Sample gesture = gesture(entityId, partialTick);
        float[] guard = GUARDS.get(entityId);
        Minecraft mc = Minecraft.getInstance();
        // Without guard data or a living entity, the bare gesture is returned with its own weight.
        if (guard == null || mc.level == null
                || !(mc.level.getEntity(entityId) instanceof LivingEntity player)) return gesture;
        float guarding = ease(Mth.lerp(partialTick, guard[0], guard[1]));
        SaberState saber = Lightsaber.stateOf(player.getMainHandItem());
        steps(SINGLE);
        Sample rest = saber == null ? null
                : IDLES.get(HiltModel.of(saber.hilt()).doubleBladed() ? STAFF : SINGLE);
        // Sans garde ni geste, le lancer seul donne la pose.
        float reaching = weightOf(REACHES, entityId, partialTick);
        Sample reach = IDLES.get("reach");
        // The reach pose is used alone only when no guard pose applies and no gesture is playing.
        if ((guarding <= 0 || rest == null) && reaching > 0 && reach != null && gesture == null) {
            Sample out = new Sample();
            out.set(reach);
            out.weight = reaching;
            return out;
        }
        if (guarding <= 0 || rest == null) return gesture;
        // Garde assemblée : repos, blocage, parade, marche, course, lancer.
        Sample idle = new Sample();
        idle.set(rest);
        idle.doubleBladed = HiltModel.of(saber.hilt()).doubleBladed();
        float blocking = blocking(entityId, partialTick);
        Sample block = IDLES.get((idle.doubleBladed ? STAFF : SINGLE) + "_block");
        // Block poses are interpolated on every bone and every body track.
        if (blocking > 0 && block != null) {
            for (int i = 0; i < 3; i++) {
                idle.rightArm[i] = Mth.lerp(blocking, idle.rightArm[i], block.rightArm[i]);
                idle.leftArm[i] = Mth.lerp(blocking, idle.leftArm[i], block.leftArm[i]);
                idle.rightHand[i] = Mth.lerp(blocking, idle.rightHand[i], block.rightHand[i]);
                idle.leftHand[i] = Mth.lerp(blocking, idle.leftHand[i], block.leftHand[i]);
                idle.blade[i] = Mth.lerp(blocking, idle.blade[i], block.blade[i]);
            }
            for (int i = 0; i < TRACKS.length; i++)
                idle.values[i] = Mth.lerp(blocking, idle.values[i], block.values[i]);
        }
        // Parade : recul des poignets, lame inclinée vers le côté, buste penché.
        float parry = parry(entityId, partialTick);
        if (parry != 0) {
            float k = Math.abs(parry);
            float side = Math.signum(parry);
            idle.rightHand[1] -= 1.5f * k;
            idle.rightHand[2] += 3.5f * k;
            idle.leftHand[1] -= 1.5f * k;
            idle.leftHand[2] += 3.5f * k;
            // rotation de la lame autour de l'axe vertical, puis léger relèvement.
            float bx = idle.blade[0], bz = idle.blade[2];
            // This rotates the blade in the horizontal plane by up to 0.5 radian, and the sign of
            // the parry sets the direction.
            float angle = 0.5f * k * side;
            idle.blade[0] = bx * Mth.cos(angle) - bz * Mth.sin(angle);
            idle.blade[2] = bx * Mth.sin(angle) + bz * Mth.cos(angle);
            idle.blade[1] += 0.25f * k;
            // la direction de lame reste unitaire.
            float length = Mth.sqrt(
                    idle.blade[0] * idle.blade[0] + idle.blade[1] * idle.blade[1] + idle.blade[2] * idle.blade[2]);
            for (int axis = 0; axis < 3; axis++) idle.blade[axis] /= length;
            idle.values[LEAN] -= 9 * k;
            idle.values[TWIST] += 8 * k * side;
            idle.values[HOP] -= 1.5f * k;
        }
        // Les valeurs du corps ne jouent qu'à l'arrêt.
        float still = 1 - Mth.clamp(player.walkAnimation.speed(partialTick) * 1.6f, 0, 1);
        for (int i = 0; i < TRACKS.length; i++) idle.values[i] *= still;
        // En marche, bras droit et lame vont vers la pose de marche, sauf en blocage.
        Sample walk = IDLE_WALKS.get(idle.doubleBladed ? STAFF : SINGLE);
        if (walk != null && still < 1 && blocking < 1) {
            // Blocking pulls still back towards 1, so the block keeps the arms in place while
            // walking.
            still = Mth.lerp(blocking, still, 1);
            for (int i = 0; i < 3; i++) {
                idle.rightArm[i] = Mth.lerp(still, walk.rightArm[i], idle.rightArm[i]);
                idle.rightHand[i] = Mth.lerp(still, walk.rightHand[i], idle.rightHand[i]);
                idle.blade[i] = Mth.lerp(still, walk.blade[i], idle.blade[i]);
            }
        }
        // Course : pose de course, main gauche balancée au rythme des pas.
        float running = weightOf(RUNS, entityId, partialTick) * (1 - blocking);
        Sample run = IDLES.get((idle.doubleBladed ? STAFF : SINGLE) + "_run");
        if (running > 0 && run != null) {
            for (int i = 0; i < 3; i++) {
                idle.rightArm[i] = Mth.lerp(running, idle.rightArm[i], run.rightArm[i]);
                idle.leftArm[i] = Mth.lerp(running, idle.leftArm[i], run.leftArm[i]);
                idle.rightHand[i] = Mth.lerp(running, idle.rightHand[i], run.rightHand[i]);
                idle.leftHand[i] = Mth.lerp(running, idle.leftHand[i], run.leftHand[i]);
                idle.blade[i] = Mth.lerp(running, idle.blade[i], run.blade[i]);
            }
            idle.values[LEAN] = Mth.lerp(running, idle.values[LEAN], run.values[LEAN]);
            // The stride follows the walk animation position, so the left hand swings in step with
            // the feet.
            float stride = Mth.sin(player.walkAnimation.position(partialTick) * 0.6662f);
            idle.leftHand[2] += 3.5f * running * stride;
            idle.leftHand[1] -= 0.8f * running * Math.abs(stride);
            // la main droite suit en sens opposé, plus faiblement.
            idle.rightHand[2] -= 1.2f * running * stride;
        }
        // Main gauche occupée hors blocage : pose fixe, bras gauche neutre.
        if (!player.getOffhandItem().isEmpty() && blocking <= 0) {
            idle.leftHand[0] = 5;
            idle.leftHand[1] = 12;
            idle.leftHand[2] = 0;
            idle.leftArm[2] = idle.leftArm[1] = idle.leftArm[0] = 0;
        }
        // Léger tremblement de pointe, déphasé par entité.
        float time = clock + partialTick + (entityId % 97) * 7.3f;
        idle.blade[0] += 0.045f * Mth.sin(time * 0.05f);
        idle.blade[2] += 0.03f * Mth.sin(time * 0.1f + 1.3f);
        // La direction de lame est renormalisée après le tremblement.
        float bladeLength = Mth.sqrt(idle.blade[0] * idle.blade[0] + idle.blade[1] * idle.blade[1]
                + idle.blade[2] * idle.blade[2]);
        // Blade directions are kept unit length after each offset.
        for (int i = 0; i < 3; i++) idle.blade[i] /= bladeLength;
        // Respiration ; la main gauche ne suit que si elle est libre.
        float breath = 0.7f * Mth.sin(time * 0.09f);
        idle.rightHand[1] += breath;
        idle.leftHand[1] += player.getOffhandItem().isEmpty() ? breath : 0;
        // Balancement lent du corps, à l'arrêt et hors course.
        float sway = Mth.sin(time * 0.035f) * still * (1 - running);
        idle.values[TWIST] += 3.0f * sway;
        idle.values[ROLL] += 1.2f * sway;
        idle.values[HIPS] += 2.0f * Mth.sin(time * 0.035f + 0.8f) * still * (1 - running);
        // Lancer par-dessus la garde.
        if (reaching > 0 && reach != null) for (int i = 0; i < 3; i++) {
            idle.rightArm[i] = Mth.lerp(reaching, idle.rightArm[i], reach.rightArm[i]);
            idle.rightHand[i] = Mth.lerp(reaching, idle.rightHand[i], reach.rightHand[i]);
            idle.leftHand[i] = Mth.lerp(reaching, idle.leftHand[i], reach.leftHand[i]);
            idle.leftArm[i] = Mth.lerp(reaching, idle.leftArm[i], reach.leftArm[i]);
        }
        if (gesture == null) {
            // Sans geste, la garde seule.
            idle.weight = Math.max(guarding, reaching);
            return idle;
        }
        float w = gesture.weight;
        // Double lame : la lame de garde est retournée si elle pointe à l'opposé du geste.
        float end = 1;
        // For a staff, if the guard blade points against the gesture blade, the guard blade is
        // negated before blending, as in the combo blend.
        if (gesture.doubleBladed && gesture.blade[0] * idle.blade[0]
                + gesture.blade[1] * idle.blade[1] + gesture.blade[2] * idle.blade[2] < 0) end = -1;
        // Saber and hand offsets have no guard value, so they are only scaled by the weight.
        for (int i = 0; i < 3; i++) {
            gesture.rightArm[i] = Mth.lerp(w, idle.rightArm[i], gesture.rightArm[i]);
            gesture.leftArm[i] = Mth.lerp(w, idle.leftArm[i], gesture.leftArm[i]);
            gesture.rightHand[i] = Mth.lerp(w, idle.rightHand[i], gesture.rightHand[i]);
            gesture.leftHand[i] = Mth.lerp(w, idle.leftHand[i], gesture.leftHand[i]);
            gesture.blade[i] = Mth.lerp(w, end * idle.blade[i], gesture.blade[i]);
            gesture.saber[i] *= w;
            gesture.hand[i] *= w;
        }
        // SPIN reste celui du geste.
        for (int i = 0; i < TRACKS.length; i++)
            gesture.values[i] = i == SPIN ? gesture.values[i] : Mth.lerp(w, idle.values[i], gesture.values[i]);
        // This goes from the identity rotation to the gesture rotation by w.
        gesture.handRotation.set(new Quaternionf().slerp(gesture.handRotation, w));
        // La garde maintient le poids pendant que le geste s'efface.
        gesture.weight = Math.max(w, guarding);
        return gesture;
    }

    /** Le geste en cours de cette entité : null si elle est au repos. */
    private static @Nullable Sample gesture(int entityId, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        float time = clock + partialTick;
        Combo combo = COMBOS.get(entityId);
        if (combo != null && combo.step >= 0) {
            // Outside [0, 1) the combo gives no pose, and a flourish may then take over.
            float progress = (time - combo.start) / steps(combo.set).get(combo.step).ticks;
            if (progress >= 0 && progress < 1) {
                Sample out = new Sample();
                pose(combo, time, out);
                out.doubleBladed = STAFF.equals(combo.set);
                return out;
            }
        }
        // Amorce : fondu d'entrée sur BLEND_TICKS.
        Flourish flourish = FLOURISHES.get(entityId);
        if (flourish != null) {
            float progress = (time - flourish.start) / flourish.step.ticks;
            if (progress >= 0 && progress < 1) {
                Sample out = new Sample();
                raw(flourish.step, progress, out);
                // Combo steps blend in pose. A flourish only fades in from weight zero over
                // BLEND_TICKS.
                out.weight *= ease((time - flourish.start) / BLEND_TICKS);
                out.doubleBladed = flourish.doubleBladed;
                return out;
            }
        }
        return null;
    }

    /** Interpolation pure entre clés, sans raccord. */
    private static void raw(Step step, float progress, Sample out) {
        int last = step.rightArm.length - 1;
        float position = Mth.clamp(progress, 0, 1) * last;
        int index = Math.min((int) position, last - 1);
        float t = position - index;
        for (int i = 0; i < 3; i++) {
            out.rightArm[i] = Mth.lerp(t, step.rightArm[index][i], step.rightArm[index + 1][i]);
            out.leftArm[i] = Mth.lerp(t, step.leftArm[index][i], step.leftArm[index + 1][i]);
            out.rightHand[i] = Mth.lerp(t, step.rightHand[index][i], step.rightHand[index + 1][i]);
            out.leftHand[i] = Mth.lerp(t, step.leftHand[index][i], step.leftHand[index + 1][i]);
            out.blade[i] = Mth.lerp(t, step.blade[index][i], step.blade[index + 1][i]);
            out.saber[i] = Mth.lerp(t, step.saber[index][i], step.saber[index + 1][i]);
            out.hand[i] = Mth.lerp(t, step.hand[index][i], step.hand[index + 1][i]);
        }
        // Body tracks are stored one row per track, so the key index comes second, unlike the
        // bones, which are stored one row per key.
        for (int i = 0; i < TRACKS.length; i++)
            out.values[i] = Mth.lerp(t, step.values[i][index], step.values[i][index + 1]);
        // nlerp entre les deux clés de rotation voisines.
        float[] q0 = step.rotation[index], q1 = step.rotation[index + 1];
        out.handRotation.set(q0[0], q0[1], q0[2], q0[3]).nlerp(new Quaternionf(q1[0], q1[1], q1[2], q1[3]), t);
        // Weight stays 1 until fade, then eases down to 0 at the end. With fade 0.7 and progress
        // 0.85, the input is 0.15 / 0.3 = 0.5, and the eased weight is 0.5.
        out.weight = progress > step.fade ? ease((1 - progress) / (1 - step.fade)) : 1;
    }

    /**
     * Smoothstep clamped to [0, 1]. Inputs of 0 and 1 return exactly 0 and 1, and 0.25 gives
     * 0.15625.
     */
    private static float ease(float x) {
        float t = Mth.clamp(x, 0, 1);
        return t * t * (3 - 2 * t);
    }

    private static void pose(Combo combo, float time, Sample out) {
        Step step = steps(combo.set).get(combo.step);
        raw(step, (time - combo.start) / step.ticks, out);
        // Raccord : la pose du coup quitté s'efface sur BLEND_TICKS, lame
        // retournée si le combo l'exige.
        float blend = ease((time - combo.chainedAt) / BLEND_TICKS);
        // Once the blend is complete, the left step no longer affects the pose.
        if (blend >= 1) return;
        // Without a left step, the gesture simply fades in.
        if (combo.previous < 0) {
            out.weight *= blend;
            return;
        }
        Step previous = steps(combo.set).get(combo.previous);
        Sample from = new Sample();
        raw(previous, (time - combo.previousStart) / previous.ticks, from);
        float sign = combo.flip ? -1 : 1;
        for (int i = 0; i < 3; i++) {
            out.rightArm[i] = Mth.lerp(blend, from.rightArm[i], out.rightArm[i]);
            out.leftArm[i] = Mth.lerp(blend, from.leftArm[i], out.leftArm[i]);
            out.rightHand[i] = Mth.lerp(blend, from.rightHand[i], out.rightHand[i]);
            out.leftHand[i] = Mth.lerp(blend, from.leftHand[i], out.leftHand[i]);
            out.blade[i] = Mth.lerp(blend, sign * from.blade[i], out.blade[i]);
            out.saber[i] = Mth.lerp(blend, from.saber[i], out.saber[i]);
            out.hand[i] = Mth.lerp(blend, from.hand[i], out.hand[i]);
        }
        for (int i = 0; i < TRACKS.length; i++) {
            // SPIN is never blended, so a spin carries straight across a chain.
            if (i == SPIN) continue;
            out.values[i] = Mth.lerp(blend, from.values[i], out.values[i]);
        }
        out.handRotation.set(new Quaternionf(from.handRotation).nlerp(out.handRotation, blend));
        // The weight also blends, so a left step that was fading hands over smoothly.
        out.weight = Mth.lerp(blend, from.weight, out.weight);
    }

    /** Roulis et tangage de caméra du geste, en première personne. */
    @SubscribeEvent
    static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()) return;
        Sample sample = sample(mc.player.getId(), (float) event.getPartialTick());
        if (sample != null) {
            // Roulis inversé pour une main principale gauche.
            float side = mc.player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
            event.setRoll(event.getRoll() + side * sample.values[CAM_ROLL] * sample.weight);
            event.setPitch(event.getPitch() + sample.values[CAM_PITCH] * sample.weight);
        }
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids are only valid for one session, so every per-entity state is cleared and the
        // clock restarts. The loaded animations are kept.
        COMBOS.clear();
        GUARDS.clear();
        BLOCKS.clear();
        PARRIES.clear();
        FLOURISHES.clear();
        LIT.clear();
        RUNS.clear();
        REACHES.clear();
        clock = 0;
    }
}
