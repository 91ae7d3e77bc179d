package com.lanverex.tatooine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.example.Example;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import org.junit.jupiter.api.Test;

/** T6 (gaffi stick) to T9: Tusken raiders, Jawas and Banthas spawned, ruled and ticked in their own level. */
class TatooineCreaturesJobsTest {
    private static final Example HOST = Example.start();
    private static final int TOP = MinecraftServer.GROUND - 1;
    private static final ServerLevel LEVEL = level("tatooine_creatures_jobs");

    private static ServerLevel level(String name) {
        return HOST.server.createLevel(ResourceKey.create(Registries.DIMENSION, Lightsaber.id(name)),
                new ChunkGenerator(MinecraftServer.GROUND, List.of(Blocks.SAND.defaultBlockState(), Blocks.SANDSTONE.defaultBlockState())));
    }

    private static ServerPlayer player(ServerLevel level, double x, double z, boolean creative) {
        ServerPlayer player = new ServerPlayer(level, "Watcher" + x);
        player.setCreative(creative);
        player.snapTo(x, TOP + 1, z, 0, 0);
        HOST.server.addPlayer(player);
        level.getChunk(new BlockPos((int) x, TOP, (int) z));
        return player;
    }

    /** A creative player uses the spawn egg on the ground at x, z; returns what hatched. */
    private static <T extends Mob> T hatch(Supplier<SpawnEggItem> egg, Class<T> type, int x, int z) {
        ServerPlayer player = player(LEVEL, x + 4.5, z + 0.5, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(egg.get()));
        BlockPos ground = new BlockPos(x, TOP, z);
        player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x + 0.5, TOP + 1, z + 0.5), Direction.UP, ground));
        List<T> found = LEVEL.getEntitiesOfClass(type, new AABB(ground.above()));
        assertEquals(1, found.size());
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> boolean spawnRules(EntityType<T> type, ServerLevel level, EntitySpawnReason reason, BlockPos pos) {
        return ((RegisterSpawnPlacementsEvent.Placement<T>) HOST.spawnPlacements.get(type)).predicate()
                .test(type, level, reason, pos, RandomSource.create(1));
    }

    private static boolean played(SoundEvent sound, Entity near) {
        return LEVEL.playedSounds.stream().anyMatch(s -> s.sound() == sound && near.distanceToSqr(s.x(), s.y(), s.z()) < 400);
    }

    @Test
    void tuskenHatchesHoldingAGaffiStick() {
        TuskenRaider tusken = hatch(TatooineCreatures.TUSKEN_RAIDER_SPAWN_EGG, TuskenRaider.class, 0, 0);
        assertTrue(tusken.getMainHandItem().is(TatooineCreatures.GAFFI_STICK.get()));
        assertEquals(26.0F, tusken.getHealth());
        assertEquals(3, tusken.getArmorValue());
    }

    @Test
    void tuskenNaturalSpawnsComeInBandsUnderOpenSkyAwayFromSettlements() {
        ServerLevel level = level("tatooine_tusken_rules");
        EntityType<TuskenRaider> type = TatooineCreatures.TUSKEN_RAIDER.get();
        BlockPos open = new BlockPos(0, TOP + 1, 0), roofed = new BlockPos(1000, TOP + 1, 0), crowded = new BlockPos(2000, TOP + 1, 0);
        for (BlockPos pos : List.of(open, roofed, crowded)) level.getChunk(pos);
        level.setBlock(roofed.above(4), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        for (int i = 0; i < 4; i++) type.spawn(level, crowded.offset(3 * i, 0, 0), EntitySpawnReason.COMMAND);
        assertFalse(spawnRules(type, level, EntitySpawnReason.NATURAL, roofed));
        assertTrue(spawnRules(type, level, EntitySpawnReason.SPAWN_ITEM_USE, roofed));
        assertFalse(spawnRules(type, level, EntitySpawnReason.NATURAL, crowded));
        for (String settlement : List.of("mos_eisley", "homestead")) {
            Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Lightsaber.id(settlement));
            // Found through its structure set, far from the other spots.
            var found = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(Holder.direct(structure)),
                    new BlockPos(-settlement.length() * 2000, 0, 0), 1, false);
            StructureStart start = level.getChunk(found.getFirst()).getStartForStructure(structure);
            BlockPos center = start.getBoundingBox().getCenter();
            BlockPos inside = new BlockPos(center.getX(), level.getHeight(Heightmap.Types.MOTION_BLOCKING, center.getX(), center.getZ()), center.getZ());
            assertFalse(spawnRules(type, level, EntitySpawnReason.NATURAL, inside), settlement);
        }
        // A band: every spawn of the same tick passes, then none until the interval is over.
        assertTrue(spawnRules(type, level, EntitySpawnReason.NATURAL, open));
        assertTrue(spawnRules(type, level, EntitySpawnReason.NATURAL, open.offset(1, 0, 0)));
        for (int i = 0; i < 4799; i++) level.tick();
        assertFalse(spawnRules(type, level, EntitySpawnReason.NATURAL, open));
        level.tick();
        assertTrue(spawnRules(type, level, EntitySpawnReason.NATURAL, open));
    }

    @Test
    void tuskenWarCryRalliesTheBandThenStrikesWithTheGaffiStick() {
        EntityType<TuskenRaider> type = TatooineCreatures.TUSKEN_RAIDER.get();
        // The prey is 19 blocks from the crier but beyond the 28-block follow range of the two others.
        BlockPos at = new BlockPos(4000, TOP + 1, 0);
        ServerPlayer prey = player(LEVEL, at.getX() + 19.5, 0.5, false);
        TuskenRaider crier = type.spawn(LEVEL, at, EntitySpawnReason.COMMAND);
        TuskenRaider idle = type.spawn(LEVEL, at.offset(-15, 0, 0), EntitySpawnReason.COMMAND);
        TuskenRaider busy = type.spawn(LEVEL, at.offset(-12, 0, 0), EntitySpawnReason.COMMAND);
        Jawa jawa = TatooineCreatures.JAWA.get().spawn(LEVEL, at.offset(-13, 0, 2), EntitySpawnReason.COMMAND);
        busy.setTarget(jawa);
        crier.getRandom().setSeed(3);

        HOST.tick(1);
        assertSame(prey, crier.getTarget());
        assertTrue(crier.isShouting());
        assertTrue(played(Lightsaber.TUSKEN_CRY.get(), crier));
        assertSame(prey, idle.getTarget());
        assertSame(jawa, busy.getTarget());

        HOST.tick(30);
        assertFalse(crier.isShouting());
        for (int i = 0; i < 200 && prey.getHealth() == prey.getMaxHealth(); i++) HOST.tick(1);
        // Bare-handed a Tusken deals nothing: the whole blow is the stick's 4.5 + the iron bonus of 2.
        assertEquals(prey.getMaxHealth() - 6.5F, prey.getHealth(), 1.0E-4F);
        assertSame(prey, crier.getLastHurtMob());
    }

    @Test
    void jawaHatchesWandersWatchesPlayersAndChatters() {
        Jawa jawa = hatch(TatooineCreatures.JAWA_SPAWN_EGG, Jawa.class, 6000, 0);
        assertEquals(10.0F, jawa.getHealth());
        assertEquals(0.28, jawa.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);
        jawa.getRandom().setSeed(5);
        Vec3 start = jawa.position();
        Entity watcher = LEVEL.getEntitiesOfClass(ServerPlayer.class, jawa.getBoundingBox().inflate(6)).get(0);
        int watched = 0;
        for (int i = 0; i < 400; i++) {
            HOST.tick(1);
            double dx = watcher.getX() - jawa.getX(), dz = watcher.getZ() - jawa.getZ();
            float toward = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90.0F;
            watched += Math.abs(((jawa.yHeadRot - toward) % 360 + 540) % 360 - 180) < 1 ? 1 : 0;
        }
        assertTrue(watched >= 40, "watched " + watched);
        assertNotEquals(start, jawa.position());
        assertTrue(played(Lightsaber.JAWA_CHATTER.get(), jawa));
        jawa.hurtServer(LEVEL, LEVEL.damageSources().fall(), 2);
        assertTrue(played(Lightsaber.JAWA_HURT.get(), jawa));
        jawa.hurtServer(LEVEL, LEVEL.damageSources().fall(), 20);
        assertTrue(played(Lightsaber.JAWA_DEATH.get(), jawa));
        assertTrue(jawa.isRemoved());
    }

    @Test
    void jawaAndBanthaSpawnRules() {
        BlockPos open = new BlockPos(7000, TOP + 1, 0), roofed = open.offset(4, 0, 0), floating = open.offset(8, 10, 0);
        LEVEL.getChunk(open);
        LEVEL.setBlock(roofed.above(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        EntityType<Jawa> jawa = TatooineCreatures.JAWA.get();
        assertTrue(spawnRules(jawa, LEVEL, EntitySpawnReason.NATURAL, open));
        assertFalse(spawnRules(jawa, LEVEL, EntitySpawnReason.NATURAL, roofed));
        assertTrue(spawnRules(jawa, LEVEL, EntitySpawnReason.SPAWN_ITEM_USE, roofed));
        assertFalse(spawnRules(jawa, LEVEL, EntitySpawnReason.NATURAL, floating));
        EntityType<Bantha> bantha = TatooineCreatures.BANTHA.get();
        assertTrue(spawnRules(bantha, LEVEL, EntitySpawnReason.NATURAL, roofed));
        assertFalse(spawnRules(bantha, LEVEL, EntitySpawnReason.NATURAL, floating));
    }

    @Test
    void banthaHatchesAndWandersSlowly() {
        Bantha bantha = hatch(TatooineCreatures.BANTHA_SPAWN_EGG, Bantha.class, 8000, 0);
        assertEquals(40.0F, bantha.getHealth());
        bantha.getRandom().setSeed(7);
        Vec3 start = bantha.position();
        double fastest = 0;
        for (int i = 0; i < 400; i++) {
            Vec3 before = bantha.position();
            HOST.tick(1);
            Vec3 step = bantha.position().subtract(before);
            fastest = Math.max(fastest, Math.sqrt(step.x * step.x + step.z * step.z));
        }
        assertNotEquals(start, bantha.position());
        assertTrue(fastest <= 0.18 + 1.0E-9, "step " + fastest);
    }
}
