/*
 * Drives each path power the way the client does, by feeding key payloads for a slot straight into
 * the server's receiver. The test then checks the results: the force drained, the health and
 * effects on caster and targets, the overlay messages, and the slot and effect payloads sent back.
 * The helpers come from ForceJobsTest, which owns the shared host, so all tests share one world.
 * Each test therefore places its players at its own x coordinate, far from the others. Damage
 * sources are gathered by one static event listener, and only for entities a test has registered.
 */
package com.lanverex.force;

import static com.lanverex.force.ForceJobsTest.HOST;
import static com.lanverex.force.ForceJobsTest.force;
import static com.lanverex.force.ForceJobsTest.join;
import static com.lanverex.force.ForceJobsTest.last;
import static com.lanverex.force.ForceJobsTest.sentTo;
import static com.lanverex.force.ForceJobsTest.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** F11: the path powers, each from its slot key as the client sends it. */
class PathPowersJobsTest {

    /** A player of the given path with the skills learned at the given ranks (level 10). */
    static ServerPlayer adept(String name, double x, ForcePath path, ForceSkill skill, int rank) {
        ServerPlayer player = join(name, x);
        // 1000 xp gives enough points for the chosen rank, and the rank is clamped as in
        // ForceProgress.
        player.setData(TheForce.PROGRESS, ForceProgress.NEW.withXp(1000).withPath(path).withRank(skill, rank));
        return player;
    }

    static void key(ServerPlayer player, int slot, boolean down) {
        // Slot indices are per path: for a Jedi, 0, 1 and 2 are Heal, Persuade and Sense, and for
        // a Sith they are Choke, Rage and Drain. down=false stands for the key being released.
        PayloadRegistrar.receiveOnServer(player, new PathPowers.KeyPayload(slot, down));
    }

    static boolean has(LivingEntity entity, Holder<MobEffect> effect) {
        return entity.getActiveEffects().stream().anyMatch(e -> e.getEffect() == effect);
    }

    static long count(ServerPlayer player, CustomPacketPayload payload) {
        // Counts exact matches through payload equality, so the expected payload's fields must all
        // agree.
        return sentTo(player).stream().filter(payload::equals).count();
    }

    /** The damage sources each watched entity is hit with, seen by one listener. */
    static final Map<LivingEntity, List<DamageSource>> HITS = new HashMap<>();

    static {
        // Registered once, when the class loads. It records hits only on entities already present
        // in HITS, so damage to other entities in the shared world is ignored.
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, e -> {
            if (HITS.containsKey(e.getEntity())) HITS.get(e.getEntity()).add(e.getSource());
        });
    }

    /** The damage sources the entity is hit with from now on. */
    static List<DamageSource> hitsOn(LivingEntity target) {
        // computeIfAbsent returns the same list on later calls, so a test keeps a live view that
        // fills as ticks run.
        return HITS.computeIfAbsent(target, t -> new ArrayList<>());
    }

    @Test
    void healMendsTheCasterAndAtRankTwoThePlayersNear() {
        ServerPlayer healer = adept("Heal", 200_000, ForcePath.JEDI, ForceSkill.HEAL, 1);
        ServerPlayer ally = join("HealAlly", 200_002);
        healer.setHealth(10);
        ally.setHealth(10);
        // Heal is held: pressing costs 4 force at once (100 to 96). The held power then drains
        // more each tick, to 91.5 after 10 ticks, while mending the healer by 1.
        key(healer, 0, true);
        assertEquals(96f, force(healer));
        assertEquals(1, count(healer, new PathPowers.SlotPayload(0, 0, -1)));
        HOST.tick(10);
        assertEquals(11f, healer.getHealth());
        // At rank 1 the ally two blocks away is not healed.
        assertEquals(10f, ally.getHealth());
        assertEquals(91.5f, force(healer), 1e-3);
        key(healer, 0, false);
        assertEquals(1, count(healer, new PathPowers.SlotPayload(0, 10, 0)));
        assertEquals(1, count(healer, new PathPowers.FxPayload(healer.getId(), ForceSkill.HEAL, -1, false)));

        // Raising the rank mid-test works because the power reads progress from the player's data
        // when the key is pressed.
        healer.setData(TheForce.PROGRESS, ForceMastery.progress(healer).withRank(ForceSkill.HEAL, 2));
        // Waits out the 10 reported by the release payload before pressing again.
        HOST.tick(10);
        key(healer, 0, true);
        // At rank 2, 6 ticks are enough to give both the healer and the ally 1 health.
        HOST.tick(6);
        assertEquals(12f, healer.getHealth());
        assertEquals(11f, ally.getHealth());
    }

    @Test
    void persuadeCalmsAMobOnceWithinItsCooldownAndASithResists() {
        ServerPlayer jedi = adept("Persuade", 201_000, ForcePath.JEDI, ForceSkill.PERSUADE, 1);
        Mob trooper = spawn(Lightsaber.STORMTROOPER.get(), 201_000, 6.5);
        trooper.setTarget(jedi);
        key(jedi, 1, true);
        // Persuade costs 25 and clears the mob's target, and the mob then refuses to take the
        // player as target again.
        assertEquals(75f, force(jedi));
        assertNull(trooper.getTarget());
        assertEquals("lightsaber.force.persuade.calmed", last(jedi.overlayMessages));
        assertEquals(1, count(jedi, new PathPowers.SlotPayload(1, 60, 0)));
        assertEquals(1, count(jedi, new PathPowers.FxPayload(jedi.getId(), ForceSkill.PERSUADE, trooper.getId(), true)));
        trooper.setTarget(jedi);
        assertNull(trooper.getTarget());
        // A second press inside the cooldown neither charges force nor sends another slot payload.
        key(jedi, 1, true);
        assertEquals(75f, force(jedi));
        assertEquals(1, count(jedi, new PathPowers.SlotPayload(1, 60, 0)));

        ServerPlayer other = adept("Persuade2", 201_500, ForcePath.JEDI, ForceSkill.PERSUADE, 1);
        Mob sith = spawn(Lightsaber.SITH_ASSASSIN.get(), 201_500, 6.5);
        sith.setTarget(other);
        key(other, 1, true);
        assertEquals("lightsaber.force.persuade.resisted", last(other.overlayMessages));
        assertEquals(other, sith.getTarget());
        // Force is spent even though the Sith assassin resists and keeps its target.
        assertEquals(75f, force(other));
    }

    @Test
    void senseSendsItsSlotAndWaitsItsCooldown() {
        ServerPlayer jedi = adept("Sense", 202_000, ForcePath.JEDI, ForceSkill.SENSE, 1);
        key(jedi, 2, true);
        // The second press falls in the cooldown, so only 20 force is spent and one slot payload
        // is sent.
        key(jedi, 2, true);
        assertEquals(80f, force(jedi));
        assertEquals(1, count(jedi, new PathPowers.SlotPayload(2, 200, 240)));
    }

    @Test
    void chokeLiftsAndHurtsItsTargetWithForceChoke() {
        ServerPlayer sith = adept("Choke", 203_000, ForcePath.SITH, ForceSkill.CHOKE, 1);
        Mob jawa = spawn(TatooineCreatures.JAWA.get(), 203_000, 6.5);
        List<DamageSource> hits = hitsOn(jawa);
        key(sith, 0, true);
        // Choke costs 8 up front. Over 10 ticks it lifts the jawa, deals 2 damage in a single hit
        // of the choke type, and slows it.
        assertEquals(92f, force(sith));
        HOST.tick(10);
        assertTrue(jawa.getY() > 64.5, "lifted to " + jawa.getY());
        assertEquals(jawa.getMaxHealth() - 2f, jawa.getHealth());
        assertEquals(1, hits.size());
        assertTrue(hits.get(0).is(PathPowers.CHOKE_DAMAGE_TYPE));
        assertTrue(has(jawa, MobEffects.SLOWNESS));
        key(sith, 0, false);
        assertEquals(1, count(sith, new PathPowers.FxPayload(sith.getId(), ForceSkill.CHOKE, jawa.getId(), false)));
    }

    @Test
    void drainHurtsWithForceDrainAndHealsTheCaster() {
        ServerPlayer sith = adept("Drain", 204_000, ForcePath.SITH, ForceSkill.DRAIN, 1);
        Mob jawa = spawn(TatooineCreatures.JAWA.get(), 204_000, 6.5);
        List<DamageSource> hits = hitsOn(jawa);
        sith.setHealth(10);
        key(sith, 2, true);
        // Drain costs 6. Over 10 ticks it deals 2 damage and returns 1.5 health to the caster,
        // taking it from 10 to 11.5.
        assertEquals(94f, force(sith));
        HOST.tick(10);
        assertEquals(jawa.getMaxHealth() - 2f, jawa.getHealth());
        assertTrue(hits.get(0).is(PathPowers.DRAIN_DAMAGE_TYPE));
        assertEquals(11.5f, sith.getHealth());
    }

    @Test
    void rageEmpowersThenLeavesExhaustion() {
        ServerPlayer sith = adept("Rage", 205_000, ForcePath.SITH, ForceSkill.RAGE, 1);
        key(sith, 1, true);
        // Rage costs 35 and grants strength, speed and haste.
        assertEquals(65f, force(sith));
        assertTrue(has(sith, MobEffects.STRENGTH) && has(sith, MobEffects.SPEED) && has(sith, MobEffects.HASTE));
        assertEquals(1, count(sith, new PathPowers.SlotPayload(1, 600, 240)));
        assertTrue(PathPowers.isRaging(sith));
        // Exhaustion arrives after the 240 ticks, which match the last number in the rage slot
        // payload.
        HOST.tick(240);
        assertTrue(has(sith, MobEffects.SLOWNESS) && has(sith, MobEffects.WEAKNESS));
        assertEquals("lightsaber.force.rage.exhausted", last(sith.overlayMessages));
    }

    @Test
    void keysWithoutPathSkillOrForceAreRefused() {
        ServerPlayer novice = join("NoPath", 206_000);
        key(novice, 0, true);
        assertEquals("lightsaber.force_path.no_path", last(novice.overlayMessages));

        ServerPlayer jedi = adept("Unlearned", 206_500, ForcePath.JEDI, ForceSkill.SENSE, 1);
        key(jedi, 1, true);
        assertEquals("lightsaber.force_path.not_learned", last(jedi.overlayMessages));
        key(jedi, 1, false);
        key(jedi, 7, true); // no such slot: dropped
        // Releasing a key and pressing an unknown slot add no overlay message, so only the
        // not-learned message is present.
        assertEquals(1, jedi.overlayMessages.size());

        // Heal with no one hurt and a Choke with nothing aimed at are refused before paying.
        jedi.setData(TheForce.PROGRESS, ForceMastery.progress(jedi).withRank(ForceSkill.HEAL, 1));
        key(jedi, 0, true);
        assertEquals("lightsaber.force.heal.full", last(jedi.overlayMessages));
        ServerPlayer sith = adept("NoTarget", 206_900, ForcePath.SITH, ForceSkill.CHOKE, 1);
        key(sith, 0, true);
        assertEquals("lightsaber.force.no_target", last(sith.overlayMessages));
        // The refused Choke leaves force untouched.
        assertEquals(100f, force(sith));

        jedi.setData(TheForce.FORCE, new ForceData(5));
        // Sense costs 20 and only 5 force is left, so the press is refused and no slot payload is
        // ever sent.
        key(jedi, 2, true);
        assertEquals("lightsaber.force.not_enough", last(jedi.overlayMessages));
        assertEquals(5f, force(jedi));
        assertTrue(sentTo(jedi).stream().noneMatch(p -> p instanceof PathPowers.SlotPayload));
    }
}
