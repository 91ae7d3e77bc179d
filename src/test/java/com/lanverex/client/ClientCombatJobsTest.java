package com.lanverex.client;

import static com.lanverex.client.ClientControlsJobsTest.GROUND;
import static com.lanverex.client.ClientControlsJobsTest.HOST;
import static com.lanverex.client.ClientControlsJobsTest.LEVEL;
import static com.lanverex.client.ClientControlsJobsTest.MC;
import static com.lanverex.client.ClientControlsJobsTest.X;
import static com.lanverex.client.ClientControlsJobsTest.join;
import static com.lanverex.client.ClientControlsJobsTest.litSaber;
import static com.lanverex.client.ClientControlsJobsTest.player;
import static com.lanverex.client.ClientControlsJobsTest.sentSince;
import static com.lanverex.client.ClientControlsJobsTest.tap;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.ParryPayload;
import com.lanverex.SaberStrikes;
import com.lanverex.enemy.SithAssassin;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C9: client combat, run in the client from the attack key and the server's payloads. */
class ClientCombatJobsTest {
    @AfterEach
    void rejoinAsTheHostsPlayer() {
        // Each test connects as its own player. Reconnecting as the host's player leaves the
        // shared client as the other tests expect.
        MC.disconnect();
        MC.connect(HOST.player);
    }

    /** The attack key clicked, then the ticks. */
    static void attack(int ticks) {
        MC.options.keyAttack.setDown(true);
        HOST.tick(ticks);
        MC.options.keyAttack.setDown(false);
    }

    /** The sine of the first-person camera's roll this frame. */
    static float roll() {
        Camera camera = MC.gameRenderer.mainCamera();
        // The camera is set up from the local player first, so the rotation read is this tick's
        // and not one left by an earlier frame.
        camera.setup(MC.player, false, 1f);
        // This is the sine of the camera's roll, taken from where its local x axis ends up after
        // the rotation. A level camera gives 0, and the checks below only use the sign beyond
        // 0.002.
        return -new Vector3f(1, 0, 0).rotate(camera.rotation()).y;
    }

    @Test
    void aLitSaberAttackPlaysTheComboStepsSendsStrikesAndTiltsTheCamera() {
        ServerPlayer player = join("Fencer", 800);
        litSaber(player);
        ServerPlayer target = player("Target", 802);
        HOST.tick(8);
        assertEquals(0, roll(), 1e-6);
        // The click swings; the swing starts combo step 0 (cam_roll 2 to -2) and sends the strike at the player aimed at.
        int mark = ClientPacketDistributor.SENT.size();
        attack(2);
        assertEquals(List.of(new SaberStrikes.StrikePayload(0, 0, target.getId())), sentSince(mark));
        assertTrue(SaberStrikes.isStriking(player) && SaberCombat.isActive(player.getId()));
        HOST.tick(1);
        assertTrue(roll() > 0.002);
        // A click before the chain point is queued: step 1 (cam_roll -2 to 2) follows at it, and the server takes it on.
        HOST.tick(1);
        attack(1);
        // This waits up to 6 ticks for the second strike rather than fixing the tick, because the
        // step follows at the chain point and not at the click.
        for (int i = 0; i < 6 && sentSince(mark).size() < 2; i++) HOST.tick(1);
        assertEquals(1, ((SaberStrikes.StrikePayload) sentSince(mark).get(1)).step());
        HOST.tick(1);
        assertTrue(roll() < -0.002);
        HOST.tick(2);
        // Step 0 alone would be over by now, so still striking shows the queued step 1 carried the
        // strike on.
        assertTrue(SaberStrikes.isStriking(player), "step 0 alone is over by now");
    }

    /** The local player's right arm in its saber pose this frame. */
    static float[] rightArm() {
        return SaberCombat.sample(MC.player.getId(), 0).rightArm;
    }

    /** The player walks ahead (0.3 a tick) for the ticks. */
    static void walk(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Movement is set again every tick because a single push would die out over the ticks
            // and the player would stand still.
            player.setDeltaMovement(0, 0, 0.3);
            HOST.tick(1);
        }
    }

    @Test
    void aSaberFlourishesWhenLitOrPutOutAndItsGuardTakesTheBlockWalkRunAndReachPoses() {
        ServerPlayer player = join("Duelist", 1200);
        HOST.tick(1);
        // Lit, then put out by a tap: the ignite flourish (10 ticks), then the retract one, play with no strike.
        litSaber(player);
        HOST.tick(1);
        assertTrue(SaberCombat.isActive(player.getId()));
        // 1 + 11 = 12 ticks have passed since lighting, which is past the 10-tick ignite flourish,
        // so the combo is idle before the tap.
        HOST.tick(11);
        assertFalse(SaberCombat.isActive(player.getId()));
        Lightsaber.LIGHTSABER.get().use(LEVEL, player, InteractionHand.MAIN_HAND);
        HOST.tick(1);
        player.releaseUsingItem();
        HOST.tick(1);
        assertTrue(SaberCombat.isActive(player.getId()));
        // Lit again and held up: the guard takes the block pose (idle.single_block).
        litSaber(player);
        // The 12 ticks let the ignite flourish end first. The use that follows is not released, so
        // the guard stays up.
        HOST.tick(12);
        Lightsaber.LIGHTSABER.get().use(LEVEL, player, InteractionHand.MAIN_HAND);
        // The pose is compared to 1e-6, so these 6 ticks must be enough for the blend into the
        // block pose to finish.
        HOST.tick(6);
        assertArrayEquals(new float[]{-1.4f, -0.4f, 0}, rightArm(), 1e-6f);
        player.releaseUsingItem();
        // Walking, the arm goes to idle.single.walk; sprinting, to idle.single_run.
        walk(player, 8);
        assertArrayEquals(new float[]{-0.6f, -0.1f, 0}, rightArm(), 1e-6f);
        player.setSprinting(true);
        walk(player, 6);
        assertArrayEquals(new float[]{-0.3f, 0, 0.1f}, rightArm(), 1e-6f);
        // Thrown (R), the saber leaves the guard: the arm reaches after it in flight (idle.reach).
        tap("throw");
        HOST.tick(8);
        assertArrayEquals(new float[]{-1.6f, 0, 0}, rightArm(), 1e-6f);
    }

    @Test
    void remoteStrikesAndParriesReplayAndAGuardCannotAttack() {
        ServerPlayer player = join("Guard", 1000);
        litSaber(player);
        // The use is never released, so the player guards for the rest of the test.
        Lightsaber.LIGHTSABER.get().use(LEVEL, player, InteractionHand.MAIN_HAND);
        SithAssassin sith = Lightsaber.SITH_ASSASSIN.get().spawn(LEVEL, new BlockPos(X, GROUND, 1002), EntitySpawnReason.SPAWN_ITEM_USE);
        sith.snapTo(X + 0.5, GROUND, 1002.5, 180, 0);
        sith.setTarget(player);
        // The Sith's strike plays its combo pose here; the parry of the player's guard moves the guard pose.
        boolean struck = false, parried = false;
        // The loop stops as soon as both have been seen, or after 60 ticks (3 s at 20 ticks a
        // second).
        for (int i = 0; i < 60 && !(struck && parried); i++) {
            // The index is taken before each tick, so only this tick's payloads are scanned. The
            // client state is then read right after the payload that set it.
            int from = PacketDistributor.SENT.size();
            HOST.tick(1);
            for (PacketDistributor.Sent sent : PacketDistributor.SENT.subList(from, PacketDistributor.SENT.size())) {
                if (sent.to() == player && sent.payload() instanceof SaberStrikes.RemoteStrikePayload strike && strike.entityId() == sith.getId())
                    struck = SaberCombat.isActive(sith.getId()) && SaberCombat.sample(sith.getId(), 0).weight > 0;
                if (sent.to() == player && sent.payload() instanceof ParryPayload parry && parry.entityId() == player.getId())
                    parried = SaberCombat.parry(player.getId(), 0) != 0;
            }
        }
        assertTrue(struck && parried, struck + " " + parried);
        // Attacking while guarding: no swing, no strike.
        int mark = ClientPacketDistributor.SENT.size();
        attack(2);
        assertFalse(MC.player.swinging);
        assertEquals(List.of(), sentSince(mark));
        sith.discard();
        // Another player's swing with a lit saber plays its combo here.
        ServerPlayer other = player("Duelist", 1004);
        litSaber(other);
        // Lit alone, the other player shows no combo here, so the check after the swing sees the
        // swing's own doing.
        HOST.tick(2);
        assertFalse(SaberCombat.isActive(other.getId()));
        other.swing(InteractionHand.MAIN_HAND);
        HOST.tick(2);
        assertTrue(SaberCombat.isActive(other.getId()));
    }
}
