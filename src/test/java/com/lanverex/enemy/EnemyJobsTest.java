/*
 * Drives stormtroopers and Sith assassins in a flat dimension made on the shared host, ticks the
 * server, and reads what it recorded: played sounds, payloads logged in PacketDistributor.SENT,
 * targets, health, boss bars and dropped items. Randomness is pinned by reseeding a mob's or the
 * level's random, often with a seed from rolling so the next draws land in a chosen interval. Each
 * test places its actors around its own x (1000, 1100, 2000 up to 6000), and fires counts only
 * sounds within 20 blocks of an x, so one test's shots are not counted in another's. The recorded
 * lists grow across the class, so tests note their size before ticking and look only past it.
 */
package com.lanverex.enemy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.ParryPayload;
import com.lanverex.SaberColor;
import com.lanverex.SaberState;
import com.lanverex.SaberStrikes.RemoteStrikePayload;
import com.lanverex.blaster.BlasterBolt;
import com.lanverex.example.Example;
import com.lanverex.force.ForceWavePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** E1 to E6: stormtroopers and Sith assassins in a level of their own, run by server ticks. */
class EnemyJobsTest {
    /**
     * Shared with the other test classes' pattern: one host started for the class, whose server
     * ticks every level including the one below.
     */
    private static final Example HOST = Example.start();
    private static final int Y = MinecraftServer.GROUND;
    /**
     * A dimension of its own, generated from ground height Y with two block states, so enemy tests
     * do not share the host's default level.
     */
    private static final ServerLevel LEVEL = HOST.server.createLevel(
            ResourceKey.create(Registries.DIMENSION, Lightsaber.id("enemy_test")),
            new ChunkGenerator(Y, List.of(Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.STONE.defaultBlockState())));

    private static ServerPlayer player(String name, double x, double z, float yaw, ItemStack held) {
        // Placed at ground height facing yaw with pitch 0, holding the item, and added to the
        // server so it is ticked and can be targeted.
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        player.snapTo(x, Y, z, yaw, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        HOST.server.addPlayer(player);
        return player;
    }

    /** Spawned as a spawn egg does (finalizeSpawn equips it), standing at (x, z) facing yaw. */
    private static <T extends Mob> T spawn(EntityType<T> type, double x, double z, float yaw) {
        // The chunk is loaded first so the spawn has a chunk to go into; the snap afterwards sets
        // the exact position and facing.
        LEVEL.getChunk(BlockPos.containing(x, Y, z));
        T mob = type.spawn(LEVEL, BlockPos.containing(x, Y, z), EntitySpawnReason.SPAWN_ITEM_USE);
        mob.snapTo(x, Y, z, yaw, 0);
        // Body rotation is set as well, because the front and behind checks in these tests turn
        // mobs through yBodyRot.
        mob.yBodyRot = yaw;
        return mob;
    }

    /** The spawn check as the spawner calls it, through the placement the start registered. */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> boolean canSpawn(EntityType<T> type, EntitySpawnReason reason, BlockPos pos) {
        // Unchecked cast from the host's map keyed by type; a type with no registered placement
        // gives null and a NullPointerException here.
        var placement = (RegisterSpawnPlacementsEvent.Placement<T>) HOST.spawnPlacements.get(type);
        return placement.predicate().test(type, LEVEL, reason, pos, LEVEL.getRandom());
    }

    /** A seed whose first n float rolls all fall in [low, high). */
    private static long rolling(float low, float high, int n) {
        // Searches seeds upward from 0 with no bound, so a narrow interval or a large n only costs
        // time. Example: rolling(0.34f, 0.36f, 1) returns the first seed whose first nextFloat
        // lies in [0.34, 0.36).
        for (long seed = 0; ; seed++) {
            RandomSource random = RandomSource.create(seed);
            int i = 0;
            // Counts rolls in range and stops at the first one outside it; the seed fits only when
            // all n were in range.
            for (float roll; i < n && (roll = random.nextFloat()) >= low && roll < high; ) i++;
            if (i == n) return seed;
        }
    }

    private static List<CustomPacketPayload> sentTo(ServerPlayer player, int from) {
        List<PacketDistributor.Sent> sent = PacketDistributor.SENT;
        // from is a size of the log captured before the action, so only newer payloads are seen;
        // recipients are matched by identity.
        return sent.subList(from, sent.size()).stream().filter(s -> s.to() == player).map(PacketDistributor.Sent::payload).toList();
    }

    private static int fires(double x) {
        // Only the x distance is tested, so a shot anywhere along z within 20 blocks of x counts.
        return (int) LEVEL.playedSounds.stream()
                .filter(s -> s.sound() == Lightsaber.BLASTER_FIRE.get() && Math.abs(s.x() - x) < 20).count();
    }

    private static ItemStack litSaber(HiltStyle hilt) {
        ItemStack saber = LightsaberItem.of(hilt, SaberColor.BLUE);
        // The stack's current state toggled at the level's present game time, stored back on the
        // stack.
        saber.set(Lightsaber.SABER_STATE.get(), Lightsaber.stateOf(saber).toggled(LEVEL.getGameTime()));
        return saber;
    }

    @Test
    void stormtrooperSpawnsArmedUnderOpenSkyAndTargetsNearbyPlayer() {
        BlockPos pos = new BlockPos(1000, Y, 0);
        LEVEL.getChunk(pos);
        EntityType<Stormtrooper> type = Lightsaber.STORMTROOPER.get();
        // Natural spawning needs open sky; a stone block three above blocks it, a spawner ignores
        // it, and the block is removed again so the spawn below is unaffected.
        assertTrue(canSpawn(type, EntitySpawnReason.NATURAL, pos));
        LEVEL.setBlock(pos.above(3), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(canSpawn(type, EntitySpawnReason.NATURAL, pos), "natural spawns need open sky");
        assertTrue(canSpawn(type, EntitySpawnReason.SPAWNER, pos), "spawners skip the sky check");
        LEVEL.removeBlock(pos.above(3), false);

        Stormtrooper trooper = spawn(type, 1000.5, 0.5, 0);
        assertTrue(trooper.getMainHandItem().is(Lightsaber.F11D.get()));
        ServerPlayer player = player("TrooperTarget", 1000.5, 24.5, 180, ItemStack.EMPTY);
        HOST.tick(2);
        assertSame(player, trooper.getTarget());
        // Out of blaster range (16) it walks closer before opening fire.
        while (fires(1000) == 0 && trooper.tickCount < 100) HOST.tick(1);
        double distance = trooper.distanceTo(player);
        assertTrue(distance <= 16 && distance > 14, "fired at " + distance);
    }

    @Test
    void hurtMobsCallTheirKindButIgnoreHitsFromIt() {
        // Troopers stand 4 blocks apart in x, and the assassins 6 blocks further along z.
        Stormtrooper a = spawn(Lightsaber.STORMTROOPER.get(), 1100.5, 0.5, 0);
        Stormtrooper b = spawn(Lightsaber.STORMTROOPER.get(), 1104.5, 0.5, 0);
        SithAssassin c = spawn(Lightsaber.SITH_ASSASSIN.get(), 1100.5, 6.5, 0);
        SithAssassin d = spawn(Lightsaber.SITH_ASSASSIN.get(), 1104.5, 6.5, 0);
        HOST.tick(1);
        a.hurtServer(LEVEL, LEVEL.damageSources().mobAttack(b), 1);
        HOST.tick(1);
        assertNull(a.getTarget(), "a hit from another trooper starts no fight");

        // Resetting invulnerableTime lets the second hit land; without it the invulnerability left
        // by the first hurt would swallow it.
        a.invulnerableTime = 0;
        a.hurtServer(LEVEL, LEVEL.damageSources().mobAttack(c), 1);
        HOST.tick(1);
        assertSame(c, a.getTarget());
        assertSame(c, b.getTarget(), "the hurt trooper called the other one");

        // The trooper stands behind the assassin, out of its parry arc.
        c.yBodyRot = 0;
        c.hurtServer(LEVEL, LEVEL.damageSources().mobAttack(a), 1);
        HOST.tick(1);
        assertSame(a, c.getTarget());
        assertSame(a, d.getTarget(), "the hurt assassin called the other one");
    }

    @Test
    void stormtrooperFiresBurstsPacedByItsIntervalAndHitsThePlayer() {
        Stormtrooper trooper = spawn(Lightsaber.STORMTROOPER.get(), 2000.5, 0.5, 0);
        ServerPlayer player = player("BurstTarget", 2000.5, 10.5, 180, ItemStack.EMPTY);
        // A fixed seed keeps the burst intervals repeatable.
        trooper.getRandom().setSeed(12);
        List<List<Integer>> bursts = new ArrayList<>();
        for (int tick = 0; tick < 200 && bursts.size() < 5; tick++) {
            // Two bursts on normal, then hard.
            LEVEL.setDifficulty(bursts.size() >= 2 && bursts.get(1).size() == 3 ? Difficulty.HARD : Difficulty.NORMAL);
            int before = fires(2000);
            HOST.tick(1);
            for (int i = before; i < fires(2000); i++) {
                // A shot more than 4 ticks after the previous one opens a new burst; every shot
                // counted in one tick is added separately.
                if (bursts.isEmpty() || tick - bursts.getLast().getLast() > 4) bursts.add(new ArrayList<>());
                bursts.getLast().add(tick);
            }
        }
        LEVEL.setDifficulty(Difficulty.NORMAL);
        // Three shots per burst on normal, four on hard; collecting a fifth burst before stopping
        // makes sure the fourth is complete.
        int[] sizes = {3, 3, 4, 4};
        for (int i = 0; i < sizes.length; i++) {
            int first = bursts.get(i).getFirst();
            // Shots 4 ticks apart. Example: a burst of 4 that starts at tick 30 must be [30, 34,
            // 38, 42].
            assertEquals(IntStream.range(0, sizes[i]).mapToObj(k -> first + 4 * k).toList(), bursts.get(i), bursts.toString());
            // The interval is rolled as a burst opens: 45 to 60 ticks on normal, 30 to 45 on hard.
            int interval = i < 3 ? bursts.get(i + 1).getFirst() - first : 0;
            assertTrue(i == 3 || (i < 2 ? interval >= 45 && interval <= 60 : interval >= 30 && interval <= 45), bursts.toString());
        }
        assertTrue(player.getHealth() < 20, "the bolts hit the player");
    }

    @Test
    void sithSpawnsWithLitRedSaberShowsBossBarAndMayDropItUnlit() {
        EntityType<SithAssassin> type = Lightsaber.SITH_ASSASSIN.get();
        BlockPos pos = new BlockPos(3000, Y, 0);
        LEVEL.getChunk(pos);
        LEVEL.setBlock(pos.above(3), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(canSpawn(type, EntitySpawnReason.NATURAL, pos), "natural spawns need open sky");
        assertTrue(canSpawn(type, EntitySpawnReason.COMMAND, pos));
        LEVEL.removeBlock(pos.above(3), false);
        // Order matters: blocked sky fails a natural spawn, a command spawn passes anyway, and
        // removing the block lets the natural spawn pass.
        assertTrue(canSpawn(type, EntitySpawnReason.NATURAL, pos));

        // As the natural spawner does: create, place, finalizeSpawn (30 % staff, from the level's random), add.
        List<SithAssassin> siths = new ArrayList<>();
        // A first roll of 0.28, under 0.3, gives the staff; 0.3 gives the other hilt. Seeds put
        // the level random's first two floats in [roll, roll + 0.02).
        for (float roll : new float[] {0.28f, 0.3f, 0.3f}) {
            SithAssassin sith = type.create(LEVEL, EntitySpawnReason.NATURAL);
            // The assassins stand 300 blocks apart in x, so only the first is near the player
            // placed below.
            sith.snapTo(3000.5 + 300 * siths.size(), Y, 0.5, 0, 0);
            LEVEL.getChunk(sith.blockPosition());
            LEVEL.getRandom().setSeed(rolling(roll, roll + 0.02f, 2));
            sith.finalizeSpawn(LEVEL, new DifficultyInstance(LEVEL.getDifficulty()), EntitySpawnReason.NATURAL, null);
            LEVEL.addFreshEntity(sith);
            siths.add(sith);
        }
        SithAssassin sith = siths.get(0);
        SaberState state = Lightsaber.stateOf(sith.getMainHandItem());
        assertEquals(HiltStyle.STAFF, state.hilt());
        assertEquals(SaberColor.RED, state.color());
        assertTrue(LightsaberItem.isIgnited(sith.getMainHandItem()));
        assertEquals(HiltStyle.DARKLORD, Lightsaber.stateOf(siths.get(1).getMainHandItem()).hilt());

        ServerPlayer player = player("BossWatcher", 3000.5, 10.5, 180, ItemStack.EMPTY);
        HOST.tick(2);
        assertEquals(1, player.bossBars.size(), "only the assassin in tracking range shows its bar");
        ServerBossEvent bar = player.bossBars.get(0);
        assertSame(player, sith.getTarget());
        assertTrue(bar.isVisible());
        sith.hurtServer(LEVEL, LEVEL.damageSources().fall(), 20);
        HOST.tick(1);
        // Progress is health over 60: 20 fall damage must lower it to health / 60.
        assertEquals(sith.getHealth() / 60f, bar.getProgress(), 1e-6);
        assertTrue(bar.getProgress() < 1);
        // In creative the player is dropped as a target, and the bar hides with the target gone.
        player.setCreative(true);
        HOST.tick(1);
        assertNull(sith.getTarget());
        assertFalse(bar.isVisible(), "no target, no bar");

        // Killed by the player (from behind, no parry), a roll under 25 % drops a fresh unlit copy of the
        // blade; not above, nor when no player killed it.
        float[][] rolls = {{0.2f, 0.25f}, {0.25f, 0.3f}, {0.2f, 0.25f}};
        for (int i = 0; i < 3; i++) {
            SithAssassin dying = siths.get(i);
            // Two blocks on the -z side of an assassin facing +z is behind it, so the killing blow
            // is never parried.
            player.snapTo(dying.getX(), Y, dying.getZ() - 2, 0, 0);
            dying.yBodyRot = 0;
            dying.invulnerableTime = 0;
            dying.getRandom().setSeed(rolling(rolls[i][0], rolls[i][1], 2));
            // 200 damage is far over the 60 health, so one hit kills, and the entity is removed
            // before the drop check.
            dying.hurtServer(LEVEL, i < 2 ? LEVEL.damageSources().playerAttack(player) : LEVEL.damageSources().fall(), 200);
            assertTrue(dying.isRemoved());
            List<SaberState> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, dying.getBoundingBox().inflate(1)).stream()
                    .map(item -> Lightsaber.stateOf(item.getItem())).toList();
            // Only the staff assassin drops, as a fresh off copy with the same hilt and color.
            assertEquals(i == 0 ? List.of(SaberState.off(HiltStyle.STAFF, SaberColor.RED)) : List.of(), drops);
        }
        HOST.tick(1);
        assertTrue(player.bossBars.isEmpty(), "a dead assassin's bar goes");
    }

    @Test
    void sithApproachesStrikesInSeriesThenRestsAndCircles() {
        // Both the level's and the assassin's random are seeded so the approach and series repeat.
        LEVEL.getRandom().setSeed(11);
        SithAssassin sith = spawn(Lightsaber.SITH_ASSASSIN.get(), 4000.5, 0.5, 0);
        sith.getRandom().setSeed(11);
        ServerPlayer player = player("Duelist", 4000.5, 7.5, 180, ItemStack.EMPTY);
        List<Integer> strikes = new ArrayList<>();
        double firstDistance = sith.distanceTo(player), strikeDistance = 0, bearing = 0;
        int tick = 0;
        // Ticks until the first series is over: 25 ticks without a strike.
        for (; tick < 120 && (strikes.isEmpty() || tick - strikes.get(strikes.size() - 1) <= 25); tick++) {
            int before = PacketDistributor.SENT.size();
            HOST.tick(1);
            // A strike is seen as a RemoteStrikePayload sent to the player carrying the assassin's
            // id.
            if (sentTo(player, before).stream().anyMatch(p -> p instanceof RemoteStrikePayload s && s.entityId() == sith.getId())) {
                if (strikes.isEmpty()) strikeDistance = sith.distanceTo(player);
                strikes.add(tick);
            }
            // The bearing is taken 10 ticks after the latest strike, during the rest, to measure
            // circling against.
            if (!strikes.isEmpty() && tick - strikes.get(strikes.size() - 1) == 10) {
                bearing = Math.atan2(sith.getZ() - player.getZ(), sith.getX() - player.getX());
            }
        }
        assertTrue(firstDistance > 6 && strikeDistance <= 3.0, "it closed in before striking");
        assertTrue(strikes.size() >= 2 && strikes.size() <= 4 && tick < 120, strikes.toString());
        assertTrue(player.getHealth() < 20, "the strikes hurt the player");
        // While resting it holds its distance and circles the player.
        double turned = Math.atan2(sith.getZ() - player.getZ(), sith.getX() - player.getX()) - bearing;
        assertTrue(Math.abs(turned) > 0.3 && sith.distanceTo(player) < 3.5, turned + " " + sith.distanceTo(player));
    }

    @Test
    void sithParriesFrontalMeleeAtItsChanceAndDeflectsBoltsToTheShooter() {
        SithAssassin sith = spawn(Lightsaber.SITH_ASSASSIN.get(), 5000.5, 0.5, 0);
        // The player 1.8 blocks in front facing the assassin, which faces +z toward it.
        ServerPlayer player = player("Fencer", 5000.5, 2.3, 180, ItemStack.EMPTY);
        HOST.tick(1);
        // On normal the first parry has a 40 % chance, the next one in a streak 40 % x 0.6.
        long roll035 = rolling(0.34f, 0.36f, 1);
        int from = PacketDistributor.SENT.size(), sounds = LEVEL.playedSounds.size();
        sith.getRandom().setSeed(roll035);
        // hurtServer returns false for a parried hit and the health stays at 60.
        assertFalse(sith.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(player), 6));
        assertEquals(60, sith.getHealth());
        assertTrue(LEVEL.playedSounds.subList(sounds, LEVEL.playedSounds.size()).stream()
                .anyMatch(s -> s.sound() == Lightsaber.CLASH.get()));
        assertTrue(sentTo(player, from).stream().anyMatch(p -> p instanceof ParryPayload pp && pp.entityId() == sith.getId()));
        sith.getRandom().setSeed(roll035);
        assertTrue(sith.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(player), 6), "the streak lowers the odds");
        sith.getRandom().setSeed(roll035);
        sith.invulnerableTime = 0;
        assertFalse(sith.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(player), 6), "a landed hit ends the streak");
        // From behind nothing is parried.
        player.snapTo(5000.5, Y, -1.5, 0, 0);
        // A roll near 0 would be parried from the front, so a landed hit proves the back is never
        // parried.
        sith.getRandom().setSeed(rolling(0, 0.01f, 1));
        sith.invulnerableTime = 0;
        assertTrue(sith.hurtServer(LEVEL, LEVEL.damageSources().playerAttack(player), 6));
        // The riposte ends the duel goal's rest at once: a strike starts on the next tick, not 10 ticks later.
        player.snapTo(5000.5, Y, 2.3, 180, 0);
        // Zeroing its motion keeps the player where it was placed during the next tick.
        player.setDeltaMovement(Vec3.ZERO);
        from = PacketDistributor.SENT.size();
        HOST.tick(1);
        assertTrue(sentTo(player, from).stream().anyMatch(p -> p instanceof RemoteStrikePayload));

        // A bolt shot at an assassin facing the shooter comes back (75 % on normal) and hits the shooter.
        ServerPlayer shooter = player("Shooter", 5200.5, 0.5, 0, new ItemStack(Lightsaber.F11D.get()));
        // The level random is pinned before firing so the shot is repeatable.
        LEVEL.getRandom().setSeed(3);
        shooter.getMainHandItem().getItem().use(LEVEL, shooter, InteractionHand.MAIN_HAND);
        BlasterBolt bolt = LEVEL.getEntitiesOfClass(BlasterBolt.class, shooter.getBoundingBox().inflate(2)).get(0);
        // The target stands 6 blocks ahead of the shooter, facing it.
        SithAssassin target = spawn(Lightsaber.SITH_ASSASSIN.get(), 5200.5, 6.5, 180);
        HOST.tick(1);
        // The bolt joined the level first, so it ticks first: the deflect roll is the assassin's next draw.
        target.getRandom().setSeed(rolling(0.7f, 0.72f, 1));
        HOST.tick(1);
        // The deflecting assassin becomes the bolt's owner and its motion turns toward -z, back at
        // the shooter.
        assertSame(target, bolt.getOwner());
        assertTrue(bolt.getDeltaMovement().z < 0, "sent back toward the shooter");
        HOST.tick(1);
        assertTrue(shooter.getHealth() < 20 && bolt.isRemoved(), "the shooter took its own bolt");
        // The deflector is left at full health.
        assertEquals(60, target.getHealth());
    }

    @Test
    void sithForcePushesPlayerBlockingLongInFront() {
        SithAssassin sith = spawn(Lightsaber.SITH_ASSASSIN.get(), 6000.5, 0.5, 0);
        sith.getRandom().setSeed(5);
        ServerPlayer player = player("Blocker", 6000.5, 4.5, 180, litSaber(HiltStyle.CLASSIC));
        // The first push only comes 100 ticks after spawning; meanwhile the player is left alone (creative).
        player.setCreative(true);
        // 100 ticks in creative lets the push's delay after spawning run out without the assassin
        // attacking.
        HOST.tick(100);
        player.setCreative(false);
        // Put back four blocks in front, facing the assassin, once the delay is over.
        player.snapTo(sith.getX(), sith.getY(), sith.getZ() + 4, 180, 0);
        ItemStack saber = player.getMainHandItem();
        saber.getItem().use(LEVEL, player, InteractionHand.MAIN_HAND);
        assertTrue(LightsaberItem.isBlocking(player));
        int from = PacketDistributor.SENT.size(), sounds = LEVEL.playedSounds.size();
        // Ticks while the guard holds, at most 60, so a push that never comes ends the loop
        // instead of hanging.
        for (int tick = 0; tick < 60 && LightsaberItem.isBlocking(player); tick++) HOST.tick(1);
        assertTrue(sentTo(player, from).stream().anyMatch(p -> p instanceof ForceWavePayload), "pushed");
        assertFalse(player.isUsingItem(), "guard broken");
        // A broken guard puts the saber on cooldown, shows the overlay key and plays the wind
        // charge burst sound.
        assertTrue(player.getCooldowns().isOnCooldown(saber));
        assertTrue(player.overlayMessages.stream().anyMatch(m -> m.getString().equals("lightsaber.block.broken")));
        assertTrue(LEVEL.playedSounds.subList(sounds, LEVEL.playedSounds.size()).stream()
                .anyMatch(s -> s.sound() == SoundEvents.WIND_CHARGE_BURST.value()));
    }
}
