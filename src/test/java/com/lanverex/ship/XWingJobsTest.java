package com.lanverex.ship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.blaster.BlasterBolt;
import com.lanverex.blaster.BlasterType;
import com.lanverex.example.Example;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * S1 to S6 on the server. XWing.fly steers only on the pilot's own client: here the moves that client
 * sends are applied to the server's ship through Entity.move.
 */
class XWingJobsTest {
    /**
     * One server shared by every test; each test stands at its own z so ships and players stay
     * apart.
     */
    private static final Example HOST = Example.start();
    private static final ServerLevel LEVEL = HOST.server.overworld();
    private static final int GROUND = MinecraftServer.GROUND;
    private static final int X = -83000;

    /** A survival player on the ground at (x, z), facing south (+z). */
    private static ServerPlayer player(String name, int x, int z) {
        // Loads the chunk first so the ground exists where the player is put.
        LEVEL.getChunk(x >> 4, z >> 4);
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        player.snapTo(x + 0.5, GROUND, z + 0.5, 0f, 0f);
        HOST.server.addPlayer(player);
        return player;
    }

    /** The player uses an xwing item on the ground block 6 south of it; the ship placed there, if any. */
    private static InteractionResult place(ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.XWING_ITEM.get()));
        // The ground block sits one below the player's feet, 6 blocks toward +z.
        BlockPos ground = player.blockPosition().offset(0, -1, 6);
        // Hits the top face of that block at y GROUND, as a click on the ground would.
        BlockHitResult hit = new BlockHitResult(new Vec3(ground.getX() + 0.5, GROUND, ground.getZ() + 0.5), Direction.UP, ground);
        return player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    private static List<XWing> ships(ServerPlayer near) {
        // 12 blocks reaches a ship placed 6 away.
        return LEVEL.getEntitiesOfClass(XWing.class, near.getBoundingBox().inflate(12));
    }

    /** A ship placed by a new player, who boards it. */
    private static XWing boarded(String name, int z) {
        ServerPlayer pilot = player(name, X, z);
        place(pilot);
        // Throws if placement failed, so the caller fails fast.
        XWing ship = ships(pilot).getFirst();
        assertEquals(InteractionResult.SUCCESS, ship.interact(pilot, InteractionHand.MAIN_HAND, ship.position()));
        return ship;
    }

    private static ServerPlayer pilot(XWing ship) {
        return (ServerPlayer) ship.getControllingPassenger();
    }

    private static void send(ServerPlayer from, CustomPacketPayload payload) {
        PayloadRegistrar.receiveOnServer(from, payload);
    }

    /** Whether the client's copy of the ship is easing its drawn S-foils open (toward the server's flag). */
    private static boolean foilsOpening(XWing ship) {
        XWing seen = (XWing) HOST.client.level.getEntity(ship.getId());
        // The drawn foils grow across the tick while opening.
        return seen.foils(1f) > seen.foils(0f);
    }

    @AfterEach
    void rejoinAsTheHostsPlayer() {
        // One test reconnects the client as another player; this puts the host's player back for
        // the next test.
        HOST.client.disconnect();
        HOST.client.connect(HOST.player);
    }

    private static List<String> overlays(ServerPlayer player) {
        return player.overlayMessages.stream().map(Component::getString).toList();
    }

    private static List<BlasterBolt> bolts(Entity owner) {
        return LEVEL.getEntitiesOfClass(BlasterBolt.class, owner.getBoundingBox().inflate(40), b -> b.getOwner() == owner);
    }

    @Test
    void theItemPlacesTheShipFacingThePlayerAndIsUsedUpWhereItFits() {
        ServerPlayer player = player("Placer", X, 1000);
        player.setYRot(37f);
        assertEquals(InteractionResult.SUCCESS, place(player));
        XWing ship = ships(player).getFirst();
        // The ship stands 0.05 above the ground, centred on the clicked block, and takes the
        // player's yaw of 37.
        assertEquals(new Vec3(X + 0.5, GROUND + 0.05, 1006.5), ship.position());
        assertEquals(37f, ship.getYRot());
        assertTrue(player.getMainHandItem().isEmpty());

        ServerPlayer creative = player("Builder", X, 1020);
        creative.setCreative(true);
        assertEquals(InteractionResult.SUCCESS, place(creative));
        assertEquals(1, ships(creative).size());
        // A creative player keeps the item.
        assertEquals(1, creative.getMainHandItem().getCount());

        // A block where the hull would stand: nothing placed, the item kept.
        ServerPlayer blocked = player("Cramped", X, 1040);
        // One block east of the target column and one above the ground, inside the space the hull
        // would take.
        LEVEL.setBlock(new BlockPos(X + 1, GROUND + 1, 1046), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, place(blocked));
        assertTrue(ships(blocked).isEmpty());
        assertEquals(1, blocked.getMainHandItem().getCount());
    }

    @Test
    void aPlayerBoardsFliesLandsUnhurtAndDismountsBesideTheShip() {
        XWing ship = boarded("Pilot", 2000);
        ServerPlayer pilot = pilot(ship);
        assertSame(ship, pilot.getVehicle());
        // The seat is 0.55 up and 0.9 toward -z from the ship's origin at yaw 0.
        assertEquals(ship.position().add(0, 0.55, -0.9), pilot.position());
        // One seat: nobody else gets in.
        ServerPlayer other = player("Hitchhiker", X, 2010);
        assertEquals(InteractionResult.PASS, ship.interact(other, InteractionHand.MAIN_HAND, ship.position()));
        assertNull(other.getVehicle());

        // A client plays as that player: its copy of the ship eases the drawn S-foils.
        HOST.client.disconnect();
        // Connected as the hitchhiker, the client is not the pilot's, so it does not steer the
        // ship.
        HOST.client.connect(other);
        HOST.tick(2);
        assertFalse(foilsOpening(ship), "closed on the ground");
        // The server does not fly a ship its pilot steers: full throttle and a turn leave it where the client puts it.
        ship.setPilotInput(new Input(true, false, false, false, false, false, true));
        pilot.setYRot(90f);
        Vec3 parked = ship.position();
        HOST.tick(5);
        assertEquals(parked, ship.position());
        // The pilot's 90-degree turn is not copied to the ship on the server.
        assertEquals(0f, ship.getYRot());

        // The pilot's client lifts it 12 blocks: airborne and piloted, the foils open.
        ship.move(MoverType.SELF, new Vec3(0, 12, 0));
        HOST.tick(2);
        assertTrue(foilsOpening(ship));
        // ...and brings it down: the landing hurts nobody.
        for (int i = 0; i < 30 && !ship.onGround(); i++) ship.move(MoverType.SELF, new Vec3(0, -0.5, 0));
        assertTrue(ship.onGround());
        HOST.tick(2);
        // 20 is full health: no fall damage on landing.
        assertEquals(20f, pilot.getHealth());
        assertFalse(foilsOpening(ship));

        // Sneaking gets the pilot out, 2.2 blocks off the ship's side.
        pilot.setShiftKeyDown(true);
        HOST.tick(1);
        assertNull(pilot.getVehicle());
        assertTrue(ship.getPassengers().isEmpty());
        assertEquals(ship.getX() - 2.2, pilot.getX(), 1e-6);
        assertEquals(ship.getZ(), pilot.getZ(), 1e-6);
        // The height is checked loosely, within 0.3 of 0.2 above the ship.
        assertEquals(ship.getY() + 0.2, pilot.getY(), 0.3);
    }

    @Test
    void cannonsFirePairsFromAlternatingWingsEveryThreeTicksForThePilotOnly() {
        XWing ship = boarded("Gunner", 3000);
        ServerPlayer pilot = pilot(ship);
        ship.move(MoverType.SELF, new Vec3(0, 10, 0));
        List<BlasterBolt> seen = new ArrayList<>();
        List<Double> heights = new ArrayList<>();
        for (int volley = 0; volley < 3; volley++) {
            send(pilot, new ShipFirePayload(false));
            // Sent in the same tick, so the second payload is refused.
            send(pilot, new ShipFirePayload(false));
            List<BlasterBolt> fresh = bolts(pilot).stream().filter(b -> !seen.contains(b)).toList();
            assertEquals(2, fresh.size(), "one pair per volley, the second payload falls in the cooldown");
            BlasterBolt a = fresh.get(0), b = fresh.get(1);
            // One bolt on each wing, mirrored across the hull.
            assertEquals(2 * ship.getX(), a.getX() + b.getX(), 1e-6);
            assertTrue(Math.abs(a.getX() - ship.getX()) > 5);
            assertEquals(a.getY(), b.getY(), 1e-6);
            // Bolts fly mostly along +z, the way the ship faces.
            assertTrue(a.getDeltaMovement().normalize().z > 0.9);
            assertEquals(BlasterType.SHIP_CANNON, a.weapon());
            heights.add(a.getY() - ship.getY());
            seen.addAll(fresh);
            HOST.tick(2);
            // Two ticks after a volley the cannons are still cooling; one more tick and the next
            // volley fires, so volleys are 3 ticks apart.
            send(pilot, new ShipFirePayload(false));
            assertEquals(seen.size(), bolts(pilot).size());
            HOST.tick(1);
        }
        // The cannon rows alternate from volley to volley.
        assertNotEquals(heights.get(0), heights.get(1));
        // The row alternates each volley, so volleys 1 and 3 match.
        assertEquals(heights.get(0), heights.get(2), 1e-6);
        // One fire sound per volley, not per bolt, played at the ship.
        assertEquals(3, LEVEL.playedSounds.stream().filter(s -> s.sound() == Lightsaber.BLASTER_FIRE.get()
                && ship.distanceToSqr(s.x(), s.y(), s.z()) < 1).count());

        // A player who does not pilot a ship sends the same payload: nothing.
        ServerPlayer bystander = player("Bystander", X + 8, 3000);
        send(bystander, new ShipFirePayload(false));
        assertTrue(bolts(bystander).isEmpty());
    }

    @Test
    void aTorpedoLocksOnAMobInTheConeHomesInAndExplodes() {
        XWing ship = boarded("Bomber", 4000);
        ServerPlayer pilot = pilot(ship);
        // 20 blocks ahead: one mob 2 blocks off the aim line (inside 12 degrees), one 8.5 off (outside).
        LivingEntity target = TatooineCreatures.BANTHA.get().spawn(LEVEL, new BlockPos(X + 2, GROUND, 4026), EntitySpawnReason.COMMAND);
        LivingEntity aside = TatooineCreatures.BANTHA.get().spawn(LEVEL, new BlockPos(X - 8, GROUND, 4026), EntitySpawnReason.COMMAND);
        send(pilot, new ShipFirePayload(true));
        // The second shot falls in the 30-tick cooldown.
        send(pilot, new ShipFirePayload(true));
        List<ProtonTorpedo> torpedoes = LEVEL.getEntitiesOfClass(ProtonTorpedo.class, ship.getBoundingBox().inflate(10));
        assertEquals(1, torpedoes.size(), "30-tick cooldown");
        ProtonTorpedo torpedo = torpedoes.getFirst();
        // Gives the torpedo up to 30 ticks to reach something.
        for (int i = 0; i < 30 && !torpedo.isRemoved(); i++) HOST.tick(1);
        assertTrue(torpedo.isRemoved());
        Level.Explosion blast = LEVEL.explosions.stream().filter(e -> e.source() == torpedo).findFirst().orElseThrow();
        assertEquals(3.4f, blast.power());
        // Flying straight it would have passed the target; homing, it blows up on it.
        Vec3 at = new Vec3(blast.x(), blast.y(), blast.z());
        assertTrue(target.getBoundingBox().inflate(0.5).contains(at), at + " vs " + target.getBoundingBox());
        // More than 5 blocks from the mob outside the cone.
        assertTrue(aside.distanceToSqr(at) > 25);
    }

    @Test
    void theJumpCountsDownThenCarriesShipAndPilotToTatooineAndBack() {
        XWing ship = boarded("Navigator", 5000);
        ServerPlayer pilot = pilot(ship);
        ServerLevel tatooine = HOST.server.getLevel(Hyperspace.TATOOINE);
        // Grounded: refused.
        send(pilot, new Hyperspace.JumpPayload());
        assertEquals(List.of("lightsaber.hyperspace.airborne"), overlays(pilot));
        // -1 means no countdown is running.
        assertEquals(-1, ship.jumpTicks());

        ship.move(MoverType.SELF, new Vec3(0, 10, 0));
        send(pilot, new Hyperspace.JumpPayload());
        assertEquals(0, ship.jumpTicks());
        // The pilot getting out during the countdown calls the jump off.
        pilot.setShiftKeyDown(true);
        HOST.tick(2);
        // Leaving the seat cancels the countdown back to -1.
        assertEquals(-1, ship.jumpTicks());
        pilot.setShiftKeyDown(false);
        assertEquals(InteractionResult.SUCCESS, ship.interact(pilot, InteractionHand.MAIN_HAND, ship.position()));

        send(pilot, new Hyperspace.JumpPayload());
        assertEquals(0, ship.jumpTicks());
        // Each countdown started so far played the jump sound to everyone but the pilot: two
        // starts.
        assertEquals(2, LEVEL.playedSounds.stream().filter(s -> s.sound() == Lightsaber.HYPERSPACE_JUMP.get() && s.except() == pilot).count());
        // One tick short of the teleport tick the ship is still in the overworld.
        HOST.tick(XWing.JUMP_TELEPORT_TICK - 1);
        assertEquals(XWing.JUMP_TELEPORT_TICK - 1, ship.jumpTicks());
        assertSame(LEVEL, ship.level());
        double x = ship.getX(), z = ship.getZ();
        HOST.tick(1);
        // Arrived: same column, 45 above Tatooine's ground (top at y 63), level, with the pilot aboard.
        assertSame(tatooine, ship.level());
        assertSame(tatooine, pilot.level());
        assertSame(ship, pilot.getVehicle());
        // The arrival keeps the block column, centred, and puts the ship at a fixed 45 above
        // GROUND.
        assertEquals(new Vec3(Math.floor(x) + 0.5, GROUND + 45, Math.floor(z) + 0.5), ship.position());
        assertEquals(-1, ship.jumpTicks());
        assertTrue(ship.arriving());
        assertTrue(tatooine.playedSounds.stream().anyMatch(s -> s.sound() == Lightsaber.HYPERSPACE_EXIT.get() && s.except() == pilot));

        // 200 ticks of cooldown, then back to the overworld.
        send(pilot, new Hyperspace.JumpPayload());
        // While arriving, a new jump is refused as cooling.
        assertEquals("lightsaber.hyperspace.cooling", overlays(pilot).getLast());
        assertEquals(-1, ship.jumpTicks());
        HOST.tick(200);
        assertFalse(ship.arriving());
        send(pilot, new Hyperspace.JumpPayload());
        assertEquals(0, ship.jumpTicks());
        HOST.tick(XWing.JUMP_TELEPORT_TICK);
        assertSame(LEVEL, ship.level());
        assertSame(LEVEL, pilot.level());
        assertSame(ship, pilot.getVehicle());
        // The return trip uses the same fixed height.
        assertEquals(GROUND + 45, ship.getY());
    }

    @Test
    void breakingTheShipDropsTheItem() {
        ServerPlayer player = player("Wrecker", X, 6000);
        place(player);
        XWing ship = ships(player).getFirst();
        DamageSource punch = LEVEL.damageSources().playerAttack(player);
        for (int i = 0; i < 4; i++) ship.hurtServer(LEVEL, punch, 1f);
        // The damage wears off tick by tick, so a fifth punch 10 ticks later does not break it yet.
        HOST.tick(10);
        ship.hurtServer(LEVEL, punch, 1f);
        assertFalse(ship.isRemoved());
        ship.hurtServer(LEVEL, punch, 1f);
        assertTrue(ship.isRemoved());
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, ship.getBoundingBox().inflate(1));
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().getItem().is(Lightsaber.XWING_ITEM.get()));
    }
}
