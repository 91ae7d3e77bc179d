/*
 * Spawns Tusken raiders, Jawas and Banthas by spawn egg, by direct spawn, or through the host's
 * natural spawner, and checks their gear, spawn rules, targeting and sounds. level() builds flat
 * sand levels tagged with the tatooine id, whose biome the natural spawns draw from; tests that
 * need clean spawn conditions get a fresh named level, and the rest share LEVEL at far-apart x
 * positions. spawnRules() tests a placement predicate alone. played() searches the level's
 * recorded sounds near an entity.
 */
package com.lanverex.tatooine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.example.Example;

import java.util.ArrayList;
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
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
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

/** T6 (gaffi stick) to T9: Tusken raiders, Jawas and Banthas spawned (by egg, or naturally from the Tatooine biome), ruled and ticked in their own levels. */
class TatooineCreaturesJobsTest {
    /**
     * Declared first because level(), called in LEVEL's initializer, reads HOST.server.
     */
    private static final Example HOST = Example.start();
    private static final int TOP = MinecraftServer.GROUND - 1;
    private static final ServerLevel LEVEL = level("tatooine_creatures_jobs");

    private static ServerLevel level(String name) {
        // Every column's surface is at GROUND, with sand above sandstone in the block list and the
        // tatooine id passed to the generator.
        return HOST.server.createLevel(ResourceKey.create(Registries.DIMENSION, Lightsaber.id(name)),
                new ChunkGenerator((x, z) -> MinecraftServer.GROUND, List.of(Blocks.SAND.defaultBlockState(), Blocks.SANDSTONE.defaultBlockState()),
                        Lightsaber.id("tatooine")));
    }

    /** The host's natural spawning of one category in the chunk (loaded first), from the level's biome. */
    private static List<Entity> spawnNaturally(ServerLevel level, int chunkX, MobCategory category) {
        // The chunk is loaded first, so the spawner has blocks to place mobs on.
        level.getChunk(chunkX, 0);
        // HOST.spawnPlacements supplies the registered placement rules, so natural spawns go
        // through each type's predicate; the spawned entities are returned.
        return NaturalSpawner.spawnForChunk(level, new ChunkPos(chunkX, 0), category, HOST.spawnPlacements);
    }

    private static ServerPlayer player(ServerLevel level, double x, double z, boolean creative) {
        ServerPlayer player = new ServerPlayer(level, "Watcher" + x);
        // Egg hatching uses a creative player; the prey in the war-cry test is not creative, so
        // mobs can target and hurt it.
        player.setCreative(creative);
        player.snapTo(x, TOP + 1, z, 0, 0);
        HOST.server.addPlayer(player);
        level.getChunk(new BlockPos((int) x, TOP, (int) z));
        return player;
    }

    /** A creative player uses the spawn egg on the ground at x, z; returns what hatched. */
    private static <T extends Mob> T hatch(Supplier<SpawnEggItem> egg, Class<T> type, int x, int z) {
        // The egg user stands four blocks east of the target column, clear of what hatches.
        ServerPlayer player = player(LEVEL, x + 4.5, z + 0.5, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(egg.get()));
        BlockPos ground = new BlockPos(x, TOP, z);
        player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(x + 0.5, TOP + 1, z + 0.5), Direction.UP, ground));
        // Only the single block above the clicked ground is searched, and exactly one mob of the
        // type must be found there.
        List<T> found = LEVEL.getEntitiesOfClass(type, new AABB(ground.above()));
        assertEquals(1, found.size());
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> boolean spawnRules(EntityType<T> type, ServerLevel level, EntitySpawnReason reason, BlockPos pos) {
        // The map's values are not typed per entity type, hence the unchecked cast; a fresh
        // RandomSource seeded with 1 makes each predicate call repeatable.
        return ((RegisterSpawnPlacementsEvent.Placement<T>) HOST.spawnPlacements.get(type)).predicate()
                .test(type, level, reason, pos, RandomSource.create(1));
    }

    private static boolean played(SoundEvent sound, Entity near) {
        // Matches the same SoundEvent instance played within 20 blocks of the entity (squared
        // distance under 400).
        return near.level().playedSounds.stream().anyMatch(s -> s.sound() == sound && near.distanceToSqr(s.x(), s.y(), s.z()) < 400);
    }

    @Test
    void tuskenHatchesHoldingAGaffiStick() {
        TuskenRaider tusken = hatch(TatooineCreatures.TUSKEN_RAIDER_SPAWN_EGG, TuskenRaider.class, 0, 0);
        assertTrue(tusken.getMainHandItem().is(TatooineCreatures.GAFFI_STICK.get()));
        // The hatched Tusken has 26 health and 3 armour.
        assertEquals(26.0F, tusken.getHealth());
        assertEquals(3, tusken.getArmorValue());
    }

    @Test
    void tuskenNaturalSpawnsComeInBandsUnderOpenSkyAwayFromSettlements() {
        ServerLevel level = level("tatooine_tusken_rules");
        // A fixed level seed makes the natural band and the later spawns repeatable.
        level.getRandom().setSeed(1);
        EntityType<TuskenRaider> type = TatooineCreatures.TUSKEN_RAIDER.get();
        // The two spots are 1000 blocks apart, so the four crowding Tuskens do not affect the
        // roofed check.
        BlockPos roofed = new BlockPos(1000, TOP + 1, 0), crowded = new BlockPos(2000, TOP + 1, 0);
        for (BlockPos pos : List.of(roofed, crowded)) level.getChunk(pos);
        // Stone four blocks up takes away the open sky: a NATURAL spawn there is refused, while
        // SPAWN_ITEM_USE at the same spot is allowed.
        level.setBlock(roofed.above(4), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Four Tuskens placed 3 blocks apart by command crowd the spot, and a NATURAL spawn among
        // them is refused.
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
            // The y is taken from the MOTION_BLOCKING heightmap at the settlement's centre, so the
            // checked spot sits on top of whatever the structure built there.
            BlockPos inside = new BlockPos(center.getX(), level.getHeight(Heightmap.Types.MOTION_BLOCKING, center.getX(), center.getZ()), center.getZ());
            assertFalse(spawnRules(type, level, EntitySpawnReason.NATURAL, inside), settlement);
        }
        // Through the biome, a band comes on open sand, every one of the same tick, each with its gaffi stick;
        // then none until the interval is over.
        List<Entity> band = spawnNaturally(level, 0, MobCategory.MONSTER);
        assertTrue(band.size() >= 2, "band of " + band.size());
        for (Entity tusken : band) assertTrue(((TuskenRaider) tusken).getMainHandItem().is(TatooineCreatures.GAFFI_STICK.get()));
        // After 4799 ticks nothing spawns in chunk 200, far from the band; after one more tick
        // (4800 in all) a band may spawn again.
        for (int i = 0; i < 4799; i++) level.tick();
        assertEquals(List.of(), spawnNaturally(level, 200, MobCategory.MONSTER));
        level.tick();
        assertFalse(spawnNaturally(level, 200, MobCategory.MONSTER).isEmpty());
    }

    /**
     * One Tusken spots a player, shouts and plays its cry, and rallies an idle Tusken that is out
     * of its own range, while a Tusken already fighting keeps its target; then the crier hits with
     * the gaffi stick.
     */
    @Test
    void tuskenWarCryRalliesTheBandThenStrikesWithTheGaffiStick() {
        EntityType<TuskenRaider> type = TatooineCreatures.TUSKEN_RAIDER.get();
        // The prey is 19 blocks from the crier but beyond the 28-block follow range of the two others.
        BlockPos at = new BlockPos(4000, TOP + 1, 0);
        // The prey stands at x 4019.5, which is 19.5 from the crier, 34.5 from idle (x 3985) and
        // 31.5 from busy (x 3988).
        ServerPlayer prey = player(LEVEL, at.getX() + 19.5, 0.5, false);
        TuskenRaider crier = type.spawn(LEVEL, at, EntitySpawnReason.COMMAND);
        TuskenRaider idle = type.spawn(LEVEL, at.offset(-15, 0, 0), EntitySpawnReason.COMMAND);
        TuskenRaider busy = type.spawn(LEVEL, at.offset(-12, 0, 0), EntitySpawnReason.COMMAND);
        Jawa jawa = TatooineCreatures.JAWA.get().spawn(LEVEL, at.offset(-13, 0, 2), EntitySpawnReason.COMMAND);
        // Giving busy the Jawa as a target beforehand lets the test show that the rally does not
        // take a Tusken off a fight it is already in.
        busy.setTarget(jawa);
        // Seeding the crier's random makes it spot the prey and shout within the first tick, as
        // the next assertions expect.
        crier.getRandom().setSeed(3);

        HOST.tick(1);
        assertSame(prey, crier.getTarget());
        assertTrue(crier.isShouting());
        assertTrue(played(Lightsaber.TUSKEN_CRY.get(), crier));
        // Idle targets the prey even though the prey is beyond its follow range, so the target can
        // only have come from the cry.
        assertSame(prey, idle.getTarget());
        assertSame(jawa, busy.getTarget());

        HOST.tick(30);
        assertFalse(crier.isShouting());
        // Ticks until the prey first loses health, at most 200 ticks.
        for (int i = 0; i < 200 && prey.getHealth() == prey.getMaxHealth(); i++) HOST.tick(1);
        // Bare-handed a Tusken deals nothing: the whole blow is the stick's 4.5 + the iron bonus of 2.
        assertEquals(prey.getMaxHealth() - 6.5F, prey.getHealth(), 1.0E-4F);
        // The damage came from the crier, whose last hurt mob is the prey.
        assertSame(prey, crier.getLastHurtMob());
    }

    @Test
    void jawasSpawnUnderTheOpenSkyAndChatter() {
        ServerLevel level = level("tatooine_jawas");
        // Each seed gives its level its own repeatable spawn draws.
        level.getRandom().setSeed(2);
        // The biome's creatures come as Jawas or Banthas, drawn by weight.
        Jawa jawa = null;
        // Chunks 0 to 19 are tried until one natural creature spawn includes a Jawa, since Banthas
        // are drawn from the same list.
        for (int chunk = 0; jawa == null && chunk < 20; chunk++) {
            jawa = (Jawa) spawnNaturally(level, chunk, MobCategory.CREATURE).stream().filter(Jawa.class::isInstance).findFirst().orElse(null);
        }
        assertNotNull(jawa);
        // Up to 400 level ticks for the Jawa's ambient chatter to play near it.
        for (int i = 0; i < 400 && !played(Lightsaber.JAWA_CHATTER.get(), jawa); i++) level.tick();
        assertTrue(played(Lightsaber.JAWA_CHATTER.get(), jawa));
        // A 2-point fall hurt must play the hurt sound; the following 20 points must kill it, play
        // the death sound and remove it.
        jawa.hurtServer(level, level.damageSources().fall(), 2);
        assertTrue(played(Lightsaber.JAWA_HURT.get(), jawa));
        jawa.hurtServer(level, level.damageSources().fall(), 20);
        assertTrue(played(Lightsaber.JAWA_DEATH.get(), jawa));
        assertTrue(jawa.isRemoved());
    }

    /**
     * Under a full roof of gnarled leaves, natural creature spawns must bring Banthas and no
     * Jawas, and each one must spawn on the ground under the leaves.
     */
    @Test
    void banthasSpawnUnderLeavesWhereJawasDoNot() {
        ServerLevel level = level("tatooine_banthas");
        level.getRandom().setSeed(3);
        level.getChunk(0, 0);
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) level.setBlock(new BlockPos(x, TOP + 4, z), TatooineBlocks.GNARLED_LEAVES.get().defaultBlockState(), Block.UPDATE_ALL);
        List<Entity> spawned = new ArrayList<>();
        // Ten spawn passes over the same chunk, each with its own random draws, collected
        // together.
        for (int i = 0; i < 10; i++) spawned.addAll(spawnNaturally(level, 0, MobCategory.CREATURE));
        assertTrue(spawned.stream().anyMatch(Bantha.class::isInstance));
        assertTrue(spawned.stream().noneMatch(Jawa.class::isInstance));
        // y = TOP + 1 means on the sand below the leaf layer, not on top of the leaves.
        for (Entity bantha : spawned) assertEquals(TOP + 1, bantha.getY(), "beneath the leaves");
    }
}
