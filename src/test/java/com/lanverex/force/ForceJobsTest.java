/*
 * Drives the Force pool, the powers, XP and the /force command as a client would, by passing
 * payloads through PayloadRegistrar.receiveOnServer and advancing the shared world with HOST.tick.
 * Results are read back from the player's FORCE and PROGRESS attachments, the overlay and system
 * message lists, the connection's sent packets and PacketDistributor.SENT. All tests share one
 * level, so each joins its own player at its own x (100_000, 101_000, …). That keeps one test's
 * mobs out of another's cones and chains. Pool values are asserted right after a payload, before a
 * tick could regenerate them.
 */
package com.lanverex.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.SaberStrikes;
import com.lanverex.example.Example;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** F1 to F10: the Force pool, its powers, XP and the /force command, run from the host's callbacks. */
class ForceJobsTest {
    /**
     * Started once for the class; LEVEL is its overworld, where every player and mob here is
     * placed.
     */
    static final Example HOST = Example.start();
    static final ServerLevel LEVEL = HOST.server.overworld();

    /** A new player standing on the ground at (x, 64, 0.5), looking along +Z. */
    static ServerPlayer join(String name, double x) {
        // Adding the player to the server makes it take part in HOST.tick, so regeneration,
        // falling and item use advance with the world.
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        player.snapTo(x, 64, 0.5, 0, 0);
        HOST.server.addPlayer(player);
        return player;
    }

    /**
     * Mobs are placed at y 64, the players' height, with yaw 0. A mob at a larger z than 0.5 and
     * the same x therefore stands straight in front of a player from join.
     */
    static <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(LEVEL, EntitySpawnReason.COMMAND);
        mob.snapTo(x, 64, z, 0, 0);
        LEVEL.addFreshEntity(mob);
        return mob;
    }

    static float force(ServerPlayer player) {
        return TheForce.amount(player);
    }

    /**
     * Returns null for an empty list rather than throwing, so an assertEquals against an expected
     * key fails with a readable mismatch.
     */
    static String last(List<Component> messages) {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    static List<CustomPacketPayload> sentTo(ServerPlayer player) {
        // SENT holds what was sent to every player across all tests. Matching by identity keeps
        // only this player's payloads, in send order.
        return PacketDistributor.SENT.stream().filter(s -> s.to() == player).map(PacketDistributor.Sent::payload).toList();
    }

    static void setProgress(ServerPlayer player, ForceProgress progress) {
        // Writes the attachment directly, skipping XP gain and unlocks, so a test can start at any
        // level, path or rank.
        player.setData(TheForce.PROGRESS, progress);
    }

    @Test
    void poolRegeneratesToItsMaxIsSavedAndSyncedToItsOwner() {
        ServerPlayer player = join("F1", 100_000);
        ServerPlayer other = join("F1b", 100_002);
        // Reserve rank 2 (level 6) raises the max to 150; both are set before F1's client connects.
        setProgress(player, ForceProgress.NEW.withXp(350).withRank(ForceSkill.RESERVE, 2));
        // The pool is set only after the Reserve rank is in place, so 150 is within the raised max
        // rather than above it.
        player.setData(TheForce.FORCE, new ForceData(150));
        assertEquals(150f, TheForce.max(player));
        // The client plays as F1: all it knows of the pools came through the login and the syncs.
        HOST.client.disconnect();
        // Reconnecting as F1 makes the client's copy of both attachments come from the login sync
        // checked on the next two lines.
        HOST.client.connect(player);
        HOST.tick(1);
        assertEquals(new ForceData(150), HOST.client.player.getData(TheForce.FORCE));
        assertEquals(player.getData(TheForce.PROGRESS), HOST.client.player.getData(TheForce.PROGRESS));
        // Only F1b's pool changes here, so the client check further down shows whether that change
        // leaked to F1's client.
        other.setData(TheForce.FORCE, new ForceData(20));
        player.setData(TheForce.FORCE, new ForceData(10));
        HOST.tick(5);
        // 10 plus 1.5 over five ticks, that is 0.3 per tick, gives 11.5.
        assertEquals(11.5f, force(player), 1e-4);
        // Regen stops at the max, and a fuller pool is cut down.
        player.setData(TheForce.FORCE, new ForceData(149));
        // From 149, five ticks of 0.3 would reach 150.5, but regen stops at the 150 max.
        HOST.tick(5);
        assertEquals(150f, force(player));
        // A pool above the max is cut down to it within the ticks, not left to drain.
        player.setData(TheForce.FORCE, new ForceData(400));
        HOST.tick(5);
        assertEquals(150f, force(player));

        // Each change reached the owner's client, and only the owner's: F1b's pool is unknown there.
        assertEquals(new ForceData(150), HOST.client.player.getData(TheForce.FORCE));
        assertEquals(ForceData.FULL, HOST.client.level.getEntity(other.getId()).getData(TheForce.FORCE));
        HOST.client.disconnect();
        // Hands the client back to the host's default player, so later tests start from that
        // connection.
        HOST.client.connect(HOST.player);

        CompoundTag saved = new CompoundTag();
        // A full save and load into a new ServerPlayer; both attachments must survive the round
        // trip unchanged.
        player.saveWithoutId(ValueOutput.of(saved));
        ServerPlayer loaded = new ServerPlayer(LEVEL, "F1");
        loaded.load(ValueInput.of(saved));
        assertEquals(new ForceData(150), loaded.getData(TheForce.FORCE));
        assertEquals(player.getData(TheForce.PROGRESS), loaded.getData(TheForce.PROGRESS));
    }

    @Test
    void tryConsumeRefusesWhenShortDrainIsSilentCreativePaysNothing() {
        ServerPlayer player = join("F2", 101_000);
        player.setData(TheForce.FORCE, new ForceData(10));
        // Being short refuses the whole cost: the pool stays at 10 and the not_enough key is
        // shown.
        assertFalse(TheForce.tryConsume(player, 25));
        assertEquals(10f, force(player));
        assertEquals("lightsaber.force.not_enough", last(player.overlayMessages));
        assertTrue(TheForce.tryConsume(player, 4));
        assertEquals(6f, force(player));

        player.overlayMessages.clear();
        // drain takes 7 from 6 silently and reports false. Taking exactly 6 succeeds and empties
        // the pool to 0, so a cost equal to the pool is allowed.
        assertFalse(TheForce.drain(player, 7));
        assertTrue(TheForce.drain(player, 6));
        assertEquals(0f, force(player));
        assertTrue(player.overlayMessages.isEmpty());

        // In creative mode both calls succeed with the pool at 0, take nothing from it and show no
        // message.
        player.setCreative(true);
        assertTrue(TheForce.tryConsume(player, 50));
        assertTrue(TheForce.drain(player, 50));
        assertEquals(0f, force(player));
        assertTrue(player.overlayMessages.isEmpty());
    }

    @Test
    void blockingDrainsThePoolAndAnEmptyPoolBreaksTheGuard() {
        ServerPlayer player = join("F3", 102_000);
        ItemStack saber = new ItemStack(Lightsaber.LIGHTSABER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, saber);
        saber.getItem().use(LEVEL, player, InteractionHand.MAIN_HAND); // ignites
        saber.getItem().use(LEVEL, player, InteractionHand.MAIN_HAND); // raises the guard
        // With the guard up, a pool of 1.0 drops by a net 0.4 a tick: 1.0 − 2 × 0.4 = 0.2 after
        // two ticks.
        player.setData(TheForce.FORCE, new ForceData(1.0f));
        HOST.tick(2);
        assertEquals(0.2f, force(player), 1e-4);
        assertTrue(player.isUsingItem());

        // On the third tick 0.2 cannot cover 0.4, so the guard breaks: use stops, the saber goes
        // on cooldown and the broken key shows. The 0.2 stays in the pool, since a failed drain
        // takes nothing.
        HOST.tick(1);
        assertFalse(player.isUsingItem());
        assertTrue(player.getCooldowns().isOnCooldown(saber));
        assertEquals("lightsaber.block.broken", last(player.overlayMessages));
        assertEquals(0.2f, force(player), 1e-4);
    }

    @Test
    void pushDamagesAndFlingsTheConeSendsTheWaveAndWaitsItsCooldown() {
        ServerPlayer player = join("F4", 103_000);
        Mob ahead = spawn(Lightsaber.STORMTROOPER.get(), 103_000, 5.5);
        // Three blocks to the side at only one block ahead, this trooper lies outside the cone. It
        // is left unhurt and is not pushed along z.
        Mob aside = spawn(Lightsaber.STORMTROOPER.get(), 103_003, 1.5); // near, but off the cone
        Mob edge = spawn(Lightsaber.STORMTROOPER.get(), 103_004, 7.5); // 8 blocks out, just inside the cone's edge
        PayloadRegistrar.receiveOnServer(player, new UseForcePayload(ForcePower.PUSH));

        assertTrue(ahead.getHealth() < ahead.getMaxHealth());
        assertTrue(ahead.getDeltaMovement().z > 1.0);
        // The push sets an upward speed of exactly 0.42 alongside the forward fling of more than
        // 1.0.
        assertEquals(0.42, ahead.getDeltaMovement().y, 1e-6);
        assertEquals(aside.getMaxHealth(), aside.getHealth());
        assertEquals(0, aside.getDeltaMovement().z);
        assertTrue(edge.getHealth() < edge.getMaxHealth());
        assertTrue(edge.getDeltaMovement().z > 1.0);
        assertEquals(75f, force(player));
        ForceWavePayload wave = (ForceWavePayload) sentTo(player).stream()
                .filter(p -> p instanceof ForceWavePayload).findFirst().orElseThrow();
        // The wave's direction follows the player's look along +Z.
        assertEquals(1.0, wave.direction().z, 1e-6);

        // Within the 20-tick cooldown a second push is refused: nothing paid, no wave.
        HOST.tick(1);
        PayloadRegistrar.receiveOnServer(player, new UseForcePayload(ForcePower.PUSH));
        assertEquals(1, sentTo(player).stream().filter(p -> p instanceof ForceWavePayload).count());
        // At least 75 rather than exactly, since the tick in between may regenerate the pool; the
        // single wave shows nothing else went out.
        assertTrue(force(player) >= 75f);
    }

    @Test
    void pullDrawsTheConeInWithoutHarm() {
        ServerPlayer player = join("F5", 104_000);
        Mob jawa = spawn(TatooineCreatures.JAWA.get(), 104_000, 8.5);
        PayloadRegistrar.receiveOnServer(player, new UseForcePayload(ForcePower.PULL));
        // Pull moves the Jawa back toward the player (negative z) and lifts it. The wave's
        // direction is reversed to −1 to match.
        assertTrue(jawa.getDeltaMovement().z < -1.0);
        assertTrue(jawa.getDeltaMovement().y > 0);
        assertEquals(jawa.getMaxHealth(), jawa.getHealth());
        assertEquals(80f, force(player));
        ForceWavePayload wave = (ForceWavePayload) sentTo(player).stream()
                .filter(p -> p instanceof ForceWavePayload).findFirst().orElseThrow();
        assertEquals(-1.0, wave.direction().z, 1e-6);
    }

    @Test
    void jumpLaunchesAndCancelsOnlyTheNextFall() {
        ServerPlayer player = join("F6", 105_000);
        // Two ticks settle the new player onto the ground, which the jump checks for.
        HOST.tick(2);
        assertTrue(player.onGround());
        PayloadRegistrar.receiveOnServer(player, new UseForcePayload(ForcePower.JUMP));
        // Jump sets the upward speed to exactly 1.08 and is paid at once.
        assertEquals(1.08, player.getDeltaMovement().y, 1e-6);
        assertEquals(85f, force(player));
        HOST.tick(3);
        assertTrue(player.getY() > 66);
        // Sixty ticks bring the player down again; full health shows the fall damage was
        // cancelled.
        HOST.tick(60);
        assertTrue(player.onGround());
        assertEquals(player.getMaxHealth(), player.getHealth());

        // The flag went with that landing: the next fall hurts.
        player.setPos(player.getX(), 74, player.getZ());
        HOST.tick(40);
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void lightningChainsDamagesDrainsAndStopsOnRelease() {
        ServerPlayer player = join("F7", 106_000);
        Mob lead = spawn(TatooineCreatures.JAWA.get(), 106_000, 6.5);
        Mob chained = spawn(TatooineCreatures.JAWA.get(), 106_003, 6.5);
        PayloadRegistrar.receiveOnServer(player, new ForceLightning.HoldPayload(true));
        // Starting the hold pays 5 at once, and each tick after costs a net 0.9: 95 − 0.9 = 94.1.
        assertEquals(95f, force(player));
        HOST.tick(1);
        assertEquals(94.1f, force(player), 1e-4);
        // In one tick the nearest Jawa takes 3.5 and the one three blocks beside it takes 2, so a
        // chained target is hit less than the lead. Only the lead is asserted to be slowed.
        assertEquals(lead.getMaxHealth() - 3.5f, lead.getHealth(), 1e-4);
        assertEquals(chained.getMaxHealth() - 2f, chained.getHealth(), 1e-4);
        assertTrue(lead.getActiveEffects().stream().anyMatch(e -> e.getEffect() == MobEffects.SLOWNESS));
        // Arc targets are sent in chain order, lead first, with active set.
        assertTrue(sentTo(player).contains(new ForceLightning.ArcsPayload(player.getId(), List.of(lead.getId(), chained.getId()), true)));

        PayloadRegistrar.receiveOnServer(player, new ForceLightning.HoldPayload(false));
        // Release sends an inactive arcs payload with no targets and stops the power at once.
        assertTrue(sentTo(player).contains(new ForceLightning.ArcsPayload(player.getId(), List.of(), false)));
        assertFalse(ForceLightning.isActive(player));
        HOST.tick(10);
        assertTrue(force(player) > 94.1f);

        // Arcs the pool can no longer feed die out by themselves.
        player.setData(TheForce.FORCE, new ForceData(5.5f));
        PayloadRegistrar.receiveOnServer(player, new ForceLightning.HoldPayload(true));
        HOST.tick(1);
        assertFalse(ForceLightning.isActive(player));
        assertEquals(2, sentTo(player).stream().filter(p -> p instanceof ForceLightning.ArcsPayload a && !a.active()).count());
    }

    @Test
    void killsByTheForceOrALitSaberGrantXpAndLevelUp() {
        ServerPlayer player = join("F8", 107_000);
        Mob trooper = spawn(Lightsaber.STORMTROOPER.get(), 107_000, 4.5);
        // At 1 health the trooper dies to the push alone, so the XP comes from a Force kill.
        trooper.setHealth(1);
        PayloadRegistrar.receiveOnServer(player, new UseForcePayload(ForcePower.PUSH));
        assertFalse(trooper.isAlive());
        assertEquals(11, ForceMastery.progress(player).xp()); // half of 22 max health

        // A player cut down by a lit saber: 20, past the level-2 threshold of 30.
        ServerPlayer victim = join("F8b", 107_000);
        // Yaw 180 turns the victim to face back toward the player, two blocks ahead.
        victim.snapTo(107_000, 64, 2.5, 180, 0);
        victim.setHealth(1);
        ItemStack saber = new ItemStack(Lightsaber.LIGHTSABER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, saber);
        // One use ignites the saber, so the strike lands with a lit blade.
        saber.getItem().use(LEVEL, player, InteractionHand.MAIN_HAND);
        PayloadRegistrar.receiveOnServer(player, new SaberStrikes.StrikePayload(0, 0, victim.getId()));
        // Twenty ticks let the strike resolve and the death register.
        HOST.tick(20);
        assertTrue(victim.isDeadOrDying());
        // 11 from the trooper plus 20 from the player gives 31.
        assertEquals(31, ForceMastery.progress(player).xp());
        assertEquals(2, ForceMastery.progress(player).level());
        // Levelling up sends the player a title packet.
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket));

        // A plain kill (bare-handed) grants nothing.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Mob other = spawn(Lightsaber.STORMTROOPER.get(), 107_000, 2.5);
        other.setHealth(0.5f);
        // The same kill with an empty hand leaves the XP at 31.
        player.attack(other);
        assertFalse(other.isAlive());
        assertEquals(31, ForceMastery.progress(player).xp());
    }

    @Test
    void unlockLearnsPicksThePathAndIsRefusedByEachBlockerInOrder() {
        ServerPlayer player = join("F9", 108_000);
        // Level 1, no points: the level is reported before the points.
        PayloadRegistrar.receiveOnServer(player, new ForceMastery.UnlockPayload(ForceSkill.HEAL));
        assertEquals("lightsaber.force_path.level_required", last(player.overlayMessages));

        // 30 XP is the level-2 threshold, which brings one skill point.
        setProgress(player, ForceProgress.NEW.withXp(30)); // level 2, one point
        PayloadRegistrar.receiveOnServer(player, new ForceMastery.UnlockPayload(ForceSkill.HEAL));
        ForceProgress progress = ForceMastery.progress(player);
        assertEquals(1, progress.rank(ForceSkill.HEAL));
        // The first learned skill fixes the path, here Jedi, and the choice is announced as a
        // system message, not an overlay.
        assertEquals(ForcePath.JEDI, progress.path());
        assertEquals("lightsaber.force_path.chosen.jedi", last(player.systemMessages));

        // A Sith skill is closed before its level (4) is even looked at.
        PayloadRegistrar.receiveOnServer(player, new ForceMastery.UnlockPayload(ForceSkill.DRAIN));
        assertEquals("lightsaber.force_path.closed", last(player.overlayMessages));
        // Reserve is open to both paths, but the one point went to Heal, so points are now the
        // blocker.
        PayloadRegistrar.receiveOnServer(player, new ForceMastery.UnlockPayload(ForceSkill.RESERVE));
        assertEquals("lightsaber.force_path.no_points", last(player.overlayMessages));

        setProgress(player, ForceMastery.progress(player).withXp(1000));
        // With 1000 XP there are points to spare. The first of these unlocks takes Heal to rank 2,
        // and the second is refused as maxed, so Heal tops out at 2.
        PayloadRegistrar.receiveOnServer(player, new ForceMastery.UnlockPayload(ForceSkill.HEAL));
        PayloadRegistrar.receiveOnServer(player, new ForceMastery.UnlockPayload(ForceSkill.HEAL));
        assertEquals("lightsaber.force_path.maxed", last(player.overlayMessages));
        assertEquals(2, ForceMastery.progress(player).rank(ForceSkill.HEAL));
        assertEquals(ForcePath.JEDI, ForceMastery.progress(player).path());
    }

    @Test
    void forceCommandsReplyAndNeedAnOperator() {
        ServerPlayer player = join("F10", 109_000);
        // Permission level 0 versus 2, the level that separates the plain source from the operator
        // one in what follows.
        CommandSourceStack plain = new CommandSourceStack(player, 0);
        CommandSourceStack op = new CommandSourceStack(player, 2);
        var commands = HOST.server.getCommands();

        assertEquals(1, commands.performCommand(plain, "/force info"));
        MutableComponent info = (MutableComponent) plain.replies.get(0);
        assertEquals("lightsaber.force_path.info", info.text());
        // For a new player the first three arguments are 1, 0 and 30, the level, the XP and the XP
        // needed for level 2.
        assertEquals(List.of(1, 0, 30), List.of(info.args()).subList(0, 3));

        for (String line : List.of("/force level 3", "/force xp 500", "/force reset")) {
            // Each change command returns 0 for the plain source and records a failure, leaving
            // progress untouched.
            assertEquals(0, commands.performCommand(plain, line));
        }
        assertEquals(3, plain.failures.size());
        assertEquals(ForceProgress.NEW, ForceMastery.progress(player));

        // Setting level 3 returns 3 and sets the XP to that level's threshold of 80.
        assertEquals(3, commands.performCommand(op, "/force level 3"));
        assertEquals(80, ForceMastery.progress(player).xp());
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket));
        // Adding 500 gives 580 XP, and the command returns the resulting level, 7.
        assertEquals(7, commands.performCommand(op, "/force xp 500"));
        assertEquals(580, ForceMastery.progress(player).xp());
        // Level 11 and adding 0 XP are both rejected with 0, and the XP stays 580.
        assertEquals(0, commands.performCommand(op, "/force level 11"));
        assertEquals(0, commands.performCommand(op, "/force xp 0"));
        assertEquals(580, ForceMastery.progress(player).xp());

        setProgress(player, ForceMastery.progress(player).withPath(ForcePath.SITH).withRank(ForceSkill.CHOKE, 1));
        // Reset keeps the XP but clears the path and the ranks spent, returning 1.
        assertEquals(1, commands.performCommand(op, "/force reset"));
        assertEquals("lightsaber.force_path.reset", last(op.replies));
        assertEquals(ForceProgress.NEW.withXp(580), ForceMastery.progress(player));

        // A level below the ranks already spent forgets path and ranks.
        setProgress(player, ForceProgress.NEW.withXp(80).withPath(ForcePath.SITH).withRank(ForceSkill.CHOKE, 1).withRank(ForceSkill.RAGE, 1));
        // Level 2 gives one point, but two ranks are spent, so the path and all ranks are dropped
        // and the XP is set to the level-2 threshold of 30.
        assertEquals(2, commands.performCommand(op, "/force level 2"));
        assertEquals(ForceProgress.NEW.withXp(30), ForceMastery.progress(player));
    }
}
