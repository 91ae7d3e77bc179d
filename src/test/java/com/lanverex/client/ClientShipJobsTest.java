package com.lanverex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.blaster.BlasterBolt;
import com.lanverex.example.Example;
import com.lanverex.ship.Hyperspace;
import com.lanverex.ship.XWing;
import com.mojang.blaze3d.systems.RenderPass;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C12: the X-wing's controls and camera, the hyperspace effect, the Tatooine sky; run in the client from their start. */
class ClientShipJobsTest {
    /**
     * One host serves the whole class, so each test must hand the client back to the host's player
     * when it ends.
     */
    private static final Example HOST = Example.start();
    private static final Minecraft MC = HOST.client;
    private static final ServerLevel LEVEL = HOST.server.overworld();
    /**
     * Both tests fly at this X; their z values (0 and 400) keep the two ships apart.
     */
    private static final int X = 81000, GROUND = MinecraftServer.GROUND;
    /**
     * Forward and jump held, sprint not: throttle and climb.
     */
    private static final Input FORWARD_UP = new Input(true, false, false, false, true, false, false);

    /** The client plays as a new player at (X, z), who places an X-wing 6 blocks ahead and boards it. */
    private static XWing boarded(String name, int z) {
        // Loads the chunk first, so the player, the placed ship and the ground block below it are
        // all in a loaded area.
        LEVEL.getChunk(X >> 4, z >> 4);
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        player.snapTo(X + 0.5, GROUND, z + 0.5, 0, 0);
        HOST.server.addPlayer(player);
        MC.disconnect();
        // The client now plays as the new player; the host's player is restored after each test.
        MC.connect(player);
        HOST.tick(1);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.XWING_ITEM.get()));
        BlockPos ground = new BlockPos(X, GROUND - 1, z + 6);
        // Places the ship on the top face of the block under (X, z + 6), six blocks ahead of the
        // player.
        player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(X + 0.5, GROUND, z + 6.5), Direction.UP, ground));
        // getFirst throws if the placement made no ship, which fails the test there.
        XWing ship = LEVEL.getEntitiesOfClass(XWing.class, player.getBoundingBox().inflate(10)).getFirst();
        ship.interact(player, InteractionHand.MAIN_HAND, ship.position());
        // This tick carries the boarding to the client, which is what switches the camera.
        HOST.tick(1);
        return ship;
    }

    /** Out of the ship (a client tick restores the camera), then the client plays as the host's player again. */
    @AfterEach
    void rejoinTheHostsPlayer() {
        // Lets go of every key first, so a throttle the test left held cannot fly the ship on the
        // next tick.
        MC.player.input.keyPresses = Input.EMPTY;
        MC.player.serverPlayer.stopRiding();
        HOST.tick(1);
        // The first test sets a detached camera after the pilot leaves; this puts first person
        // back for whatever runs next.
        MC.options.setCameraType(CameraType.FIRST_PERSON);
        MC.disconnect();
        MC.connect(HOST.player);
    }

    /** The main camera set up on the local player for a frame (detached unless first person). */
    private static Camera camera() {
        Camera camera = MC.gameRenderer.mainCamera();
        // A detached camera in every view but first person, at partial tick 1.
        camera.setup(MC.player, !MC.options.getCameraType().isFirstPerson(), 1f);
        return camera;
    }

    /**
     * Counts how often the sound has played since mark, an earlier size of the sound manager's
     * played list.
     */
    private static long played(DeferredHolder<SoundEvent, SoundEvent> sound, int mark) {
        List<SoundInstance> played = MC.getSoundManager().played;
        return played.subList(mark, played.size()).stream().filter(s -> s.getLocation().equals(sound.get().location())).count();
    }

    /** Ticks (a wall-clock pause before each) while the condition holds, for at most the given seconds. */
    private static void waitWhile(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The L makes the product a long; as an int it would overflow for anything above 2
        // seconds.
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; condition.getAsBoolean() && System.nanoTime() < end; ) {
            Thread.sleep(50);
            HOST.tick(1);
        }
    }

    @Test
    void thePilotsKeysFlyTheShipFireItsCannonsAndPullTheCameraBack() {
        XWing ship = boarded("Pilot", 0);
        ServerPlayer pilot = (ServerPlayer) ship.getControllingPassenger();
        // Boarding switches to the chase camera, pulled back and raised: 15 behind, 4.5 up.
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.options.getCameraType());
        // hypot(15, 4.5) is about 15.66 blocks from the eyes.
        assertEquals(Math.hypot(15, 4.5), camera().position().distanceTo(MC.player.getEyePosition(1f)), 1e-3);

        // No keys held: the ship stays parked. Throttle and climb: the client flies it, the server follows.
        HOST.tick(3);
        Vec3 parked = ship.position();
        HOST.tick(5);
        assertEquals(parked, ship.position());
        MC.player.input.keyPresses = FORWARD_UP;
        HOST.tick(20);
        assertTrue(ship.getY() > parked.y + 3, "climbed");
        assertTrue(Math.hypot(ship.getX() - parked.x, ship.getZ() - parked.z) > 2, "flew ahead");

        // Holding the attack key fires a pair of bolts every 3 ticks, and the pilot's arm does not swing.
        MC.options.keyAttack.setDown(true);
        // Six ticks at one pair every 3 ticks is two pairs, so 4 bolts.
        HOST.tick(6);
        MC.options.keyAttack.setDown(false);
        // A wide box catches bolts that have already flown well ahead of the ship.
        List<BlasterBolt> bolts = LEVEL.getEntitiesOfClass(BlasterBolt.class, ship.getBoundingBox().inflate(60));
        assertEquals(4, bolts.size());
        assertTrue(bolts.stream().allMatch(b -> b.getOwner() == pilot));
        assertFalse(MC.player.swinging);

        // Sprint boosts it to 2.3 blocks a tick. Sprint let go, forward still held (the ship takes the keys a tick
        // later), the speed bleeds off 0.03 a tick, the move easing a quarter of the way to it: 2.2925, then 2.2794.
        MC.player.input.keyPresses = new Input(true, false, false, false, false, false, true);
        // Fifty ticks is long enough to reach the 2.3 top speed.
        HOST.tick(50);
        MC.player.input.keyPresses = new Input(true, false, false, false, false, false, false);
        // The ship reads the keys a tick late, so this tick still runs at 2.3.
        HOST.tick(1);
        // Speed 2.3 - 0.03 = 2.27, move 2.3 + (2.27 - 2.3) / 4 = 2.2925; speed 2.24, move 2.2925 +
        // (2.24 - 2.2925) / 4 = 2.2794.
        for (double moved : new double[]{2.2925, 2.2794}) {
            Vec3 from = ship.position();
            HOST.tick(1);
            assertEquals(moved, ship.position().distanceTo(from), 1e-3);
        }

        // Out of the ship: the camera the player had comes back; a detached one trails by the default.
        pilot.stopRiding();
        HOST.tick(1);
        assertNull(MC.player.getVehicle());
        assertEquals(CameraType.FIRST_PERSON, MC.options.getCameraType());
        MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertEquals(Camera.DEFAULT_DISTANCE, camera().position().distanceTo(MC.player.getEyePosition(1f)), 1e-3);
    }

    @Test
    void theHyperspaceJumpRunsItsEffectToTatooineWhoseSkyIsDrawnThere() throws InterruptedException {
        XWing ship = boarded("Navigator", 400);
        // The overworld is drawn with the vanilla sky and clouds.
        int draws = RenderPass.DRAWN.size();
        MC.levelRenderer.skyRenderer.drawn.clear();
        MC.levelRenderer.renderLevel(camera(), 1f);
        assertEquals(List.of("sky_disc", "sunrise_and_sunset", "sun_moon_and_stars", "clouds"), MC.levelRenderer.skyRenderer.drawn);
        assertEquals(draws, RenderPass.DRAWN.size());

        MC.player.input.keyPresses = FORWARD_UP;
        // Fifteen ticks of throttle and climb before the jump key is pressed.
        HOST.tick(15);
        MC.player.input.keyPresses = Input.EMPTY;
        // The baseline field of view that the jump widens and later returns to.
        float fov = MC.options.fov;
        // Only sounds after this mark are counted, so sounds from boarding or flying are left out.
        int mark = MC.getSoundManager().played.size();
        KeyMapping jump = MC.options.keyMappings.stream()
                .filter(k -> k.getName().equals("key.lightsaber.ship_hyperspace")).findFirst().orElseThrow();
        jump.setDown(true);
        // The key stays down across two ticks before it is released.
        HOST.tick(2);
        jump.setDown(false);
        assertTrue(ship.jumpTicks() >= 0, "the server winds up the jump");
        // Spooling: the jump sound, and the view widens (by the square of the time spooled).
        assertEquals(1, played(Lightsaber.HYPERSPACE_JUMP, mark));
        // Waits at most a second for the view to widen by 5 percent.
        waitWhile(() -> camera().getFov() < fov * 1.05f, 1);
        assertTrue(camera().getFov() >= fov * 1.05f);

        // The ship carries the pilot to Tatooine; once there, the tunnel opens out with the exit sound.
        for (int i = 0; i < 30 && MC.level.dimension() != Hyperspace.TATOOINE; i++) HOST.tick(1);
        assertSame(Hyperspace.TATOOINE, MC.level.dimension());
        assertTrue(MC.player.getVehicle() instanceof XWing);
        // The exit sound can take up to 8 seconds of ticking to play.
        waitWhile(() -> played(Lightsaber.HYPERSPACE_EXIT, mark) == 0, 8);
        assertEquals(1, played(Lightsaber.HYPERSPACE_EXIT, mark));
        assertTrue(camera().getFov() > fov);
        // ...and the view folds back to normal.
        waitWhile(() -> camera().getFov() > fov, 3);
        // One more tick after the wait, so the field of view can be compared exactly.
        HOST.tick(1);
        assertEquals(fov, camera().getFov());

        // Tatooine's sky: the vanilla disc, sun, moon and stars, then the second sun and two moons of its own; no clouds.
        draws = RenderPass.DRAWN.size();
        MC.levelRenderer.skyRenderer.drawn.clear();
        MC.levelRenderer.renderLevel(camera(), 1f);
        assertEquals(List.of("sky_disc", "sunrise_and_sunset", "sun_moon_and_stars"), MC.levelRenderer.skyRenderer.drawn);
        // Only the draws added by this render count as Tatooine's own.
        List<RenderPass.Draw> own = RenderPass.DRAWN.subList(draws, RenderPass.DRAWN.size());
        assertEquals(3, own.size());
        assertTrue(own.stream().allMatch(d -> d.label().equals("Tatooine sky")));
        // The second sun reuses the vanilla sun buffer, drawn from its first index.
        assertEquals(MC.levelRenderer.skyRenderer.sunBuffer.slice(), own.get(0).vertices());
        // The moon phase: the day number modulo 8.
        int phase = (int) (MC.level.getGameTime() / 24000 % 8);
        // Each moon sits a fixed number of phases from the current one, times 4; at phase 6 that
        // gives 4 and 12.
        assertEquals(List.of(0, (phase + 3) % 8 * 4, (phase + 5) % 8 * 4), own.stream().map(RenderPass.Draw::firstIndex).toList());
    }
}
