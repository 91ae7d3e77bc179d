/*
 * Fires blasters the way the server does and follows their bolts through the shared host's level.
 * It checks muzzle placement, heat and the overheat lock, the stun toggle on a sneaking use, and
 * what bolts do to mobs, to blocks and to their own shooter. Each test works at x -73000 with its
 * own z (41000, 42000 and so on), so bolts and players from different tests stay apart. Helpers
 * find bolts by owner within 300 blocks, sounds within 4 blocks, and read the held gun's
 * BlasterState. Game time keeps running, so expected stamps are built from times read during each
 * test.
 */
package com.lanverex.blaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.ScorchPayload;
import com.lanverex.example.Example;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** B1 to B3: a blaster fired by a player, its stun toggle, and its bolts in flight, run in the example's host. */
class BlasterJobsTest {
    private static final Example HOST = Example.start();
    private static final ServerLevel LEVEL = HOST.server.overworld();
    /**
     * Players stand on GROUND, and walls, mobs and bolt origins are placed relative to it.
     */
    private static final int GROUND = MinecraftServer.GROUND;
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /** A survival player on the ground at (x, z), facing south (+z), a gun of this type in the main hand. */
    private static ServerPlayer gunner(String name, int x, int z, BlasterItem gun) {
        // A gun never fired reads as fired at tick 0: the world's clock must be past its interval.
        if (LEVEL.getGameTime() < 20) HOST.tick(20);
        // Loads the chunk holding the position first; x >> 4 turns a block coordinate into a chunk
        // coordinate, so -73000 becomes chunk -4563.
        LEVEL.getChunk(x >> 4, z >> 4);
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        // Centred in the block; yaw 0 faces +z, which is south.
        player.snapTo(x + 0.5, GROUND, z + 0.5, 0f, 0f);
        HOST.server.addPlayer(player);
        player.setItemInHand(MAIN, new ItemStack(gun));
        return player;
    }

    /** Right-click with the item in that hand, as the game calls it on the server. */
    private static void use(ServerPlayer player, InteractionHand hand) {
        player.getItemInHand(hand).getItem().use(LEVEL, player, hand);
    }

    private static List<BlasterBolt> bolts(Entity owner) {
        // Matches the owner by identity, so bolts from other gunners are left out.
        return LEVEL.getEntitiesOfClass(BlasterBolt.class, owner.getBoundingBox().inflate(300), b -> b.getOwner() == owner);
    }

    private static List<Level.PlayedSound> sounds(SoundEvent sound, Vec3 near) {
        // A squared distance under 16 keeps only sounds within 4 blocks of the point.
        return LEVEL.playedSounds.stream().filter(s -> s.sound() == sound && near.distanceToSqr(new Vec3(s.x(), s.y(), s.z())) < 16).toList();
    }

    private static BlasterState state(ServerPlayer player) {
        return BlasterItem.stateOf(player.getMainHandItem());
    }

    private static BlasterBolt shoot(ServerPlayer owner, Vec3 from, Vec3 direction, boolean stun) {
        // Always makes a DC15 bolt, placed and aimed directly, which bypasses the gun's interval
        // and heat.
        BlasterBolt bolt = new BlasterBolt(LEVEL, owner, from, direction, BlasterType.DC15, stun);
        LEVEL.addFreshEntity(bolt);
        return bolt;
    }

    @Test
    void firingSpawnsABoltAtTheMuzzleHeatsTheGunAndLocksItAtFullHeat() {
        ServerPlayer player = gunner("Gunner", -73000, 41000, Lightsaber.HEAVY_PISTOL.get());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Lightsaber.HEAVY_PISTOL.get()));
        Vec3 eye = player.getEyePosition();
        // start is the tick of the first shot and becomes the stamp in the gun's state.
        long start = LEVEL.getGameTime();

        use(player, MAIN);
        BlasterBolt bolt = bolts(player).getFirst();
        // Ahead of the eyes, below them, and to the right (-x when facing south) for a right-handed main hand.
        assertEquals(0, eye.add(-BlasterItem.MUZZLE_SIDE, BlasterItem.MUZZLE_UP, BlasterItem.MUZZLE_FORWARD).distanceTo(bolt.position()), 1e-6);
        assertEquals(BlasterBolt.SPEED, bolt.getDeltaMovement().length(), 1e-9);
        assertTrue(bolt.getDeltaMovement().normalize().z > 0.99, "flies along the look");
        assertFalse(bolt.stun());
        assertEquals(1, sounds(Lightsaber.BLASTER_FIRE.get(), eye).size());
        // One shot leaves heat 0.24, the stamp at the firing tick, no lock and kill mode.
        assertEquals(new BlasterState(0.24f, start, 0L, false), state(player));

        // The gun in the off hand fires from the left.
        use(player, InteractionHand.OFF_HAND);
        assertEquals(2, bolts(player).size());
        // The off-hand gun keeps its own state, and its bolt leaves at +MUZZLE_SIDE in x, the left
        // side when facing south.
        assertTrue(bolts(player).stream().anyMatch(b -> Math.abs(b.getX() - eye.x - BlasterItem.MUZZLE_SIDE) < 1e-6));

        // Faster than the 10-tick interval: nothing.
        use(player, MAIN);
        HOST.tick(9);
        use(player, MAIN);
        assertEquals(new BlasterState(0.24f, start, 0L, false), state(player));
        assertEquals(2, bolts(player).size());
        HOST.tick(1);
        use(player, MAIN);
        assertEquals(3, sounds(Lightsaber.BLASTER_FIRE.get(), eye).size());

        // Every 10 ticks: +0.24 heat, -0.125 cooled; the eighth shot tips it over 1.
        int shots = 2;
        // The loop stops at the first overlay message, the overheat warning, with 20 shots only as
        // a cap.
        while (player.overlayMessages.isEmpty() && shots < 20) {
            HOST.tick(10);
            use(player, MAIN);
            shots++;
        }
        assertEquals(8, shots);
        long lockedAt = LEVEL.getGameTime();
        // On overheat, heat is pinned at 1, the stamp is that tick and the lock ends
        // OVERHEAT_LOCK_TICKS later.
        assertEquals(new BlasterState(1f, lockedAt, lockedAt + BlasterState.OVERHEAT_LOCK_TICKS, false), state(player));
        assertEquals("lightsaber.blaster.overheat", player.overlayMessages.getFirst().getString());
        assertEquals(1, sounds(SoundEvents.FIRE_EXTINGUISH, eye).size());
        // Overheating gives exactly one burst of 10 cloud particles within 2 blocks of the player.
        assertEquals(1, LEVEL.sentParticles.stream().filter(p -> p.particle() == ParticleTypes.CLOUD && p.count() == 10
                && player.distanceToSqr(p.x(), p.y(), p.z()) < 4).count());

        // Locked for 50 ticks, then it fires again, cooled meanwhile.
        HOST.tick(49);
        use(player, MAIN);
        // At 49 ticks the gun still refuses, so the stamp stays at the lock tick.
        assertEquals(lockedAt, state(player).stamp());
        HOST.tick(1);
        use(player, MAIN);
        // Fifty ticks of cooling from 1, then one shot: 1 - 0.625 + 0.24 = 0.615.
        assertEquals(1f - 50 * BlasterState.COOLING_PER_TICK + 0.24f, state(player).heat(), 1e-5);
        // Ten fire sounds: three before the loop, six inside it including the shot that
        // overheated, and this one.
        assertEquals(10, sounds(Lightsaber.BLASTER_FIRE.get(), eye).size());
    }

    @Test
    void sneakUseTogglesStunAndKillThenFiresStunBolts() {
        ServerPlayer player = gunner("Stunner", -73000, 42000, Lightsaber.DC15.get());
        player.setShiftKeyDown(true);
        // While sneaking, each use flips between stun and kill instead of firing, and shows an
        // overlay message each time.
        use(player, MAIN);
        assertTrue(state(player).stun());
        use(player, MAIN);
        assertFalse(state(player).stun());
        use(player, MAIN);
        assertTrue(state(player).stun());
        assertEquals(List.of("lightsaber.blaster.mode.stun", "lightsaber.blaster.mode.kill", "lightsaber.blaster.mode.stun"),
                player.overlayMessages.stream().map(m -> m.getString()).toList());
        // High click into stun, low click back to kill.
        assertEquals(List.of(1.5f, 0.9f, 1.5f), sounds(SoundEvents.UI_BUTTON_CLICK.value(), player.position()).stream().map(s -> s.pitch()).toList());
        assertTrue(bolts(player).isEmpty());
        // Toggling neither fires nor adds heat.
        assertEquals(0f, state(player).heat());

        player.setShiftKeyDown(false);
        use(player, MAIN);
        BlasterBolt bolt = bolts(player).getFirst();
        assertTrue(bolt.stun());
        assertEquals(0x5AA8FF, bolt.color());
        // A stun bolt from this gun travels at 1.6 blocks per tick.
        assertEquals(1.6, bolt.getDeltaMovement().length(), 1e-9);
    }

    @Test
    void boltsHurtOrStunTheMobTheyHit() {
        ServerPlayer owner = gunner("Marksman", -73000, 43000, Lightsaber.DC15.get());
        // The bantha stands eight blocks south of the gunner, on the bolt's path.
        var bantha = TatooineCreatures.BANTHA.get().spawn(LEVEL, new BlockPos(-73000, GROUND, 43008), EntitySpawnReason.COMMAND);
        Vec3 from = new Vec3(-72999.5, GROUND + 1.5, 43001.5);
        BlasterBolt lethal = shoot(owner, from, new Vec3(0, 0, 1), false);
        HOST.tick(3);
        assertTrue(lethal.isRemoved());
        // A lethal bolt takes the DC15's damage off the bantha's 40 health and applies no effects.
        assertEquals(40f - BlasterType.DC15.damage(), bantha.getHealth());
        assertEquals(1, sounds(Lightsaber.BLASTER_IMPACT.get(), bantha.position()).size());
        assertTrue(bantha.getActiveEffects().isEmpty());

        BlasterBolt stun = shoot(owner, from, new Vec3(0, 0, 1), true);
        HOST.tick(5);
        assertTrue(stun.isRemoved());
        // The stun bolt deals no damage and instead applies three effects in this order with these
        // amplifiers.
        assertEquals(40f - BlasterType.DC15.damage(), bantha.getHealth());
        assertEquals(List.of(MobEffects.SLOWNESS + "/6", MobEffects.WEAKNESS + "/3", MobEffects.MINING_FATIGUE + "/3"),
                bantha.getActiveEffects().stream().map(e -> e.getEffect() + "/" + e.getAmplifier()).toList());
        // Each effect's duration is over 90 and at most 100, counting the ticks passed since the
        // hit.
        assertTrue(bantha.getActiveEffects().stream().mapToInt(MobEffectInstance::getDuration).allMatch(d -> d > 90 && d <= 100));
    }

    @Test
    void boltOnABlockSmokesAndOnlyALethalOneScorches() {
        ServerPlayer owner = gunner("Plinker", -73000, 44000, Lightsaber.DC15.get());
        // The wall is five blocks ahead of the gunner, at the bolt's height.
        BlockPos wall = new BlockPos(-73000, GROUND + 1, 44005);
        LEVEL.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        Vec3 from = new Vec3(-72999.5, GROUND + 1.5, 44000.5);
        for (boolean stun : new boolean[] {false, true}) {
            BlasterBolt bolt = shoot(owner, from, new Vec3(0, 0, 1), stun);
            HOST.tick(4);
            assertTrue(bolt.isRemoved());
        }
        // Two smoke puffs, one per bolt, both sit on the wall's north face at z 44005 and in line
        // with the shot.
        assertEquals(2, LEVEL.sentParticles.stream().filter(p -> p.particle() == ParticleTypes.SMOKE && p.z() == wall.getZ()
                && Math.abs(p.x() - from.x) < 0.01).count());
        List<ScorchPayload> scorches = PacketDistributor.SENT.stream().filter(s -> s.to() == owner)
                .map(s -> s.payload()).filter(p -> p instanceof ScorchPayload).map(p -> (ScorchPayload) p).toList();
        // Only the lethal bolt sent a scorch, and it names the wall block.
        assertEquals(1, scorches.size());
        assertEquals(wall, scorches.getFirst().block());
    }

    @Test
    void boltSparesItsOwnerForFiveTicksThenHitsItAndDespawnsAfter40Ticks() {
        ServerPlayer owner = gunner("Careless", -73000, 45000, Lightsaber.DC15.get());
        // Leaves from inside the owner, straight up: no hit, and it flies on until its lifetime ends.
        BlasterBolt up = shoot(owner, owner.position().add(0, 0.9, 0), new Vec3(0, 1, 0), false);
        // Comes back at the owner from 19.5 blocks away: it reaches the owner on its seventh tick.
        BlasterBolt back = shoot(owner, owner.position().add(0, 0.9, -19.5), new Vec3(0, 0, 1), false);
        // The returning bolt leaves the owner unharmed for six ticks; on the seventh it has passed
        // its five spared ticks and hits for the DC15's damage.
        HOST.tick(6);
        assertFalse(back.isRemoved());
        assertEquals(20f, owner.getHealth());
        HOST.tick(1);
        assertTrue(back.isRemoved());
        assertEquals(20f - BlasterType.DC15.damage(), owner.getHealth());
        // The upward bolt, which never hit its owner though it started inside it, is still present
        // after 40 ticks in total and gone after 41.
        HOST.tick(33);
        assertFalse(up.isRemoved());
        HOST.tick(1);
        assertTrue(up.isRemoved());
    }
}
