/*
 * Checks Tatooine's world generation: structure layouts, biome features, the arrival spawn and
 * saving and loading of structure pieces. Most tests build one layout in a fresh level on its own
 * MinecraftServer via desert(), find it through its structure set with build(), and then check its
 * blocks by scanning the StructureStart's bounding box with all(), count(), chests() and
 * vaporatorAt(). Other tests call structure generation directly on stepped ground, decorate 8 x 8
 * chunks, post NeoForge start and spawn events to servers, or write pieces to tags and read them
 * back.
 */
package com.lanverex.tatooine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.example.Example;
import com.lanverex.ship.Hyperspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.LevelData.RespawnData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

/** W1 to W9: Tatooine's structures, features, arrival spawn and saved pieces, each on a server of its own. */
class TatooineWorldJobsTest {
    /**
     * The shared host server is only read for its spawn data and sent a start event by the arrival
     * test; the layout tests use servers of their own.
     */
    private static final Example HOST = Example.start();
    /**
     * Every column's surface height is 64.
     */
    private static final IntBinaryOperator FLAT = (x, z) -> 64;
    private static final Identifier TATOOINE = Lightsaber.id("tatooine");
    /**
     * Loot table ids written the way chests() formats them, so they compare directly with its
     * results.
     */
    private static final String WRECK = "lightsaber:chests/tatooine_wreck", HOMESTEAD = "lightsaber:chests/tatooine_homestead";

    /** A Tatooine level on a server of its own: ground of the given block, its surface shaped by height. */
    private static ServerLevel desert(IntBinaryOperator height, Block ground) {
        // A new MinecraftServer on each call keeps every level's structures and blocks apart, even
        // though each level reuses the dimension name test_desert. The ground block is listed
        // twice ahead of sandstone.
        return new MinecraftServer().createLevel(ResourceKey.create(Registries.DIMENSION, Lightsaber.id("test_desert")),
                new ChunkGenerator(height, List.of(ground.defaultBlockState(), ground.defaultBlockState(),
                        Blocks.SANDSTONE.defaultBlockState()), TATOOINE));
    }

    private static Structure structure(ServerLevel level, String layout) {
        // lookupOrThrow fails if the level has no structure registry; the layout is looked up by
        // its id in the mod's namespace.
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Lightsaber.id(layout));
    }

    /** The host finds the layout through its structure set near the origin: its point, its pieces, then each covered chunk's blocks. */
    private static StructureStart build(ServerLevel level, String layout) {
        Structure structure = structure(level, layout);
        // The search starts at the origin with a radius of 1; a null result means no start of that
        // layout was found, and the assertion names the layout.
        var found = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(Holder.direct(structure)),
                BlockPos.ZERO, 1, false);
        assertNotNull(found, layout);
        // Getting the chunk at the found position generates it, and its start for this structure
        // is the one the tests scan.
        return level.getChunk(found.getFirst()).getStartForStructure(structure);
    }

    /**
     * Both ends of the box are included, with x outermost and z innermost. Example: box (0, 60,
     * 0)-(4, 70, 4) gives 5 x 11 x 5 = 275 positions.
     */
    private static List<BlockPos> all(BoundingBox box) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int y = box.minY(); y <= box.maxY(); y++)
                for (int z = box.minZ(); z <= box.maxZ(); z++) positions.add(new BlockPos(x, y, z));
        return positions;
    }

    private static long count(ServerLevel level, BoundingBox box, Block block) {
        return all(box).stream().filter(pos -> level.getBlockState(pos).is(block)).count();
    }

    /** The loot table of each chest in the box, as "namespace:path". */
    private static List<String> chests(ServerLevel level, BoundingBox box) {
        // The ids are sorted so results compare with fixed lists however the box was scanned; a
        // chest with no loot table gives the text "null" from String.valueOf.
        return all(box).stream().filter(pos -> level.getBlockEntity(pos) instanceof ChestBlockEntity)
                .map(pos -> String.valueOf(((ChestBlockEntity) level.getBlockEntity(pos)).getLootTable().location())).sorted().toList();
    }

    private static Block vanilla(String id) {
        // Looks up a block in the minecraft namespace.
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(id));
    }

    private static boolean isBlock(ServerLevel level, BlockPos pos, String id) {
        // Only the id path is compared, so a block of any namespace with the same path matches.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath().equals(id);
    }

    /** A vaporator stands on this deck: column, collector, cap and antenna above it. */
    private static boolean vaporatorAt(ServerLevel level, BlockPos deck) {
        // Checks the five heights a vaporator fills: deck, wall one up, dark plating two up,
        // smooth stone four up and iron bars six up; heights three and five are not checked.
        return isBlock(level, deck, "polished_andesite") && isBlock(level, deck.above(), "andesite_wall")
                && level.getBlockState(deck.above(2)).is(TatooineBlocks.DARK_WRECK_PLATING.get())
                && isBlock(level, deck.above(4), "smooth_stone") && isBlock(level, deck.above(6), "iron_bars");
    }

    private static long vaporators(ServerLevel level, BoundingBox box) {
        // Each position in the box is tried as a deck, so the count is of vaporators, not of their
        // blocks.
        return all(box).stream().filter(pos -> vaporatorAt(level, pos)).count();
    }

    private static List<TatooinePiece> pieces(StructureStart start, TatooinePiece.Kind kind) {
        // Every piece is cast to TatooinePiece, so a piece of any other class would make this
        // throw ClassCastException.
        return start.getPieces().stream().map(TatooinePiece.class::cast).filter(piece -> piece.kind() == kind).toList();
    }

    /**
     * Mos Eisley must have one market, three docking bays, some houses and lamps, a band in the
     * cantina, the expected chests, three vaporators on the square and some lone vaporator pieces.
     */
    @Test
    void mosEisleyBuildsItsTown() {
        ServerLevel level = desert(FLAT, Blocks.SAND);
        StructureStart town = build(level, "mos_eisley");
        assertEquals(1, pieces(town, TatooinePiece.Kind.MARKET).size());
        assertEquals(3, pieces(town, TatooinePiece.Kind.DOCKING_BAY).size());
        assertFalse(pieces(town, TatooinePiece.Kind.TOWN_HOUSE).isEmpty());
        assertFalse(pieces(town, TatooinePiece.Kind.LAMP).isEmpty());
        // Each lamp's lantern sits four blocks above the lamp piece's origin.
        for (TatooinePiece lamp : pieces(town, TatooinePiece.Kind.LAMP)) assertTrue(isBlock(level, lamp.origin().above(4), "lantern"));
        BoundingBox cantina = pieces(town, TatooinePiece.Kind.CANTINA).getFirst().getBoundingBox();
        assertEquals(1, count(level, cantina, TatooineBlocks.CANTINA_BAND.get()));
        // Each docking bay keeps a wreck chest; the houses' stores keep homestead ones.
        for (TatooinePiece bay : pieces(town, TatooinePiece.Kind.DOCKING_BAY)) assertEquals(List.of(WRECK), chests(level, bay.getBoundingBox()));
        List<String> loot = chests(level, town.getBoundingBox());
        // The town as a whole has at least one homestead chest, and no chest uses any table other
        // than wreck or homestead.
        assertTrue(loot.contains(HOMESTEAD) && loot.stream().allMatch(id -> id.equals(WRECK) || id.equals(HOMESTEAD)), loot.toString());
        BlockPos square = pieces(town, TatooinePiece.Kind.MARKET).getFirst().origin();
        // Decks at (3, 1, 2), (-3, 1, -2) and (-2, 1, 3) from the market origin, so each vaporator
        // stands one block above the square.
        for (BlockPos deck : List.of(square.offset(3, 1, 2), square.offset(-3, 1, -2), square.offset(-2, 1, 3))) {
            assertTrue(vaporatorAt(level, deck), "on the square at " + deck);
        }
        List<TatooinePiece> lone = pieces(town, TatooinePiece.Kind.VAPORATOR);
        assertFalse(lone.isEmpty());
        // A lone vaporator piece has its deck one block above its origin.
        for (TatooinePiece piece : lone) assertTrue(vaporatorAt(level, piece.origin().above()), piece.origin().toString());
    }

    /**
     * The homestead digs a seven-block pit under its origin and holds four chests, at least one
     * vaporator and bed blocks.
     */
    @Test
    void homesteadDigsItsPitAndRooms() {
        ServerLevel level = desert(FLAT, Blocks.SAND);
        StructureStart homestead = build(level, "homestead");
        BlockPos pit = pieces(homestead, TatooinePiece.Kind.HOMESTEAD).getFirst().origin();
        // dy 0 to 6 must all be air, and the block seven below the origin must be solid: the pit
        // is exactly seven deep.
        for (int dy = 0; dy < 7; dy++) assertTrue(level.getBlockState(pit.offset(0, -dy, 0)).isAir(), "pit at " + dy);
        assertFalse(level.getBlockState(pit.offset(0, -7, 0)).isAir());
        // Kitchen, storage (two) and the hut: three homestead chests and one wreck chest.
        assertEquals(List.of(HOMESTEAD, HOMESTEAD, HOMESTEAD, WRECK), chests(level, homestead.getBoundingBox()));
        assertTrue(vaporators(level, homestead.getBoundingBox()) >= 1);
        // The sum counts positions holding a red or white bed block, not whole beds.
        assertEquals(4, count(level, homestead.getBoundingBox(), vanilla("red_bed"))
                + count(level, homestead.getBoundingBox(), vanilla("white_bed")));
    }

    /**
     * Each wreck is built in a level of its own, so bone, plating and chest counts are not mixed
     * up between wrecks.
     */
    @Test
    void wrecksLieInTheSand() {
        ServerLevel krayt = desert(FLAT, Blocks.SAND);
        assertTrue(count(krayt, build(krayt, "krayt").getBoundingBox(), vanilla("bone_block")) > 500);

        ServerLevel freighter = desert(FLAT, Blocks.SAND);
        BoundingBox hull = build(freighter, "freighter").getBoundingBox();
        assertTrue(count(freighter, hull, TatooineBlocks.WRECK_PLATING.get()) > 500);
        // The freighter's box holds exactly three chests, all with the wreck table.
        assertEquals(List.of(WRECK, WRECK, WRECK), chests(freighter, hull));

        ServerLevel tie = desert(FLAT, Blocks.SAND);
        StructureStart fighter = build(tie, "tie_wreck");
        assertTrue(count(tie, fighter.getBoundingBox(), TatooineBlocks.SCORCHED_PLATING.get()) > 50);
        // The cockpit ball is hollow just above the sand, its shell plated.
        BlockPos cockpit = pieces(fighter, TatooinePiece.Kind.TIE_WRECK).getFirst().origin().above();
        assertTrue(tie.getBlockState(cockpit).isAir());
        assertTrue(tie.getBlockState(cockpit.above(2)).is(TatooineBlocks.WRECK_PLATING.get()));
    }

    /**
     * The oasis must hold water, hubba bushes that are all ripe (age 3), and gnarled logs and
     * leaves.
     */
    @Test
    void oasisHoldsItsPondAndGrove() {
        ServerLevel level = desert(FLAT, Blocks.SAND);
        BoundingBox oasis = build(level, "oasis").getBoundingBox();
        assertTrue(count(level, oasis, vanilla("water")) > 30);
        List<BlockPos> bushes = all(oasis).stream().filter(pos -> level.getBlockState(pos).is(TatooineBlocks.HUBBA_BUSH.get())).toList();
        assertFalse(bushes.isEmpty());
        for (BlockPos bush : bushes) assertEquals(3, level.getBlockState(bush).getValue(HubbaBushBlock.AGE));
        assertTrue(count(level, oasis, TatooineBlocks.GNARLED_LOG.get()) > 5);
        assertTrue(count(level, oasis, TatooineBlocks.GNARLED_LEAVES.get()) > 20);
    }

    /**
     * Each layout is generated at chunk (0, 0) on ground stepped up east of a given x, once with
     * the allowed rise and once with one more.
     */
    @Test
    void flatnessDecidesWhereALayoutMayStand() {
        // The ground east of the corners of each layout's flat square steps by maxRise (passes) or one more (refused).
        Map<String, int[]> flat = Map.of("homestead", new int[]{24, 3}, "mos_eisley", new int[]{48, 7}, "oasis", new int[]{11, 3});
        for (String layout : List.of("mos_eisley", "homestead", "krayt", "freighter", "tie_wreck", "oasis")) {
            // Layouts not in the map get a step at x 9 with rises of 40 and 41, and must be valid
            // for both.
            int[] square = flat.getOrDefault(layout, new int[]{1, 40});
            for (int rise : new int[]{square[1], square[1] + 1}) {
                ServerLevel level = desert((x, z) -> x >= 8 + square[0] ? 64 + rise : 64, Blocks.SAND);
                // generate is called directly rather than through build(), so only the validity of
                // the start is checked and no blocks are placed.
                StructureStart start = structure(level, layout).generate(level.getChunkSource().getGenerator(),
                        level.getChunkSource().randomState(), level.getSeed(), new ChunkPos(0, 0), level);
                // The expected result is true for unlisted layouts and for listed ones at exactly
                // their accepted rise, and false for listed ones one block higher.
                assertEquals(!flat.containsKey(layout) || rise == square[1], start.isValid(), layout + " rise " + rise);
            }
        }
    }

    /** Loads 8 x 8 chunks from the origin, then the host decorates each with its biome's features; returns their box. */
    private static BoundingBox decorate(ServerLevel level) {
        // All 64 chunks are loaded before any of them is decorated.
        for (int cx = 0; cx < 8; cx++) for (int cz = 0; cz < 8; cz++) level.getChunk(cx, cz);
        for (int cx = 0; cx < 8; cx++)
            for (int cz = 0; cz < 8; cz++) level.getChunkSource().getGenerator().applyBiomeDecoration(level, new ChunkPos(cx, cz));
        // Eight chunks of 16 blocks span x and z from 0 to 127; y 40 to 90 brackets the surface
        // heights of 64 and 70 used with this box.
        return new BoundingBox(0, 40, 0, 127, 90, 127);
    }

    @Test
    void featuresGrowWhereTheirGroundSuitsThem() {
        // Sand with a hollow sunk 6 blocks in the middle of every other chunk; and a paved level.
        ServerLevel sand = desert((x, z) -> ((x >> 4) + (z >> 4)) % 2 == 0 && Math.hypot((x & 15) - 8, (z & 15) - 8) < 6 ? 64 : 70, Blocks.SAND);
        ServerLevel paved = desert(FLAT, vanilla("polished_andesite"));
        BoundingBox area = decorate(sand);
        decorate(paved);
        long vaporators = vaporators(sand, area), trees = count(sand, area, TatooineBlocks.GNARLED_LOG.get()),
                logs = count(sand, area, TatooineBlocks.PETRIFIED_LOG.get());
        // The sand level must get at least one vaporator, more than three gnarled log blocks and
        // at least three petrified log blocks.
        assertTrue(vaporators > 0 && trees > 3 && logs >= 3, vaporators + " vaporators, " + trees + " gnarled logs, " + logs + " petrified");
        // Petrified logs and the canyon's gnarled trees lie in the hollows only.
        for (BlockPos pos : all(area)) {
            BlockState state = sand.getBlockState(pos);
            if (state.is(TatooineBlocks.PETRIFIED_LOG.get()) || state.is(TatooineBlocks.GNARLED_LOG.get())) {
                // Checks only the chunk parity of each log, not that it lies inside the sunken
                // circle itself.
                assertEquals(0, ((pos.getX() >> 4) + (pos.getZ() >> 4)) % 2, pos.toString());
            }
        }
        // On polished andesite no vaporators or logs of either kind may appear anywhere in the
        // area.
        assertEquals(0, vaporators(paved, area) + count(paved, area, TatooineBlocks.GNARLED_LOG.get())
                + count(paved, area, TatooineBlocks.PETRIFIED_LOG.get()));
    }

    private static RespawnData spawn(MinecraftServer server) {
        // Reads the respawn data stored in the overworld's data, which the arrival handlers set.
        return server.getWorldData().overworldData().getRespawnData();
    }

    @Test
    void newWorldArrivesBesideMosEisleyOnce() {
        MinecraftServer server = new MinecraftServer();
        // The spawn-position event is for the new server's overworld; cancelling it shows the
        // Tatooine handling took over from the default spawn search.
        LevelEvent.CreateSpawnPosition create = new LevelEvent.CreateSpawnPosition(server.overworld(), server.getWorldData().overworldData());
        NeoForge.EVENT_BUS.post(create);
        assertTrue(create.isCanceled());
        assertEquals(Hyperspace.TATOOINE, spawn(server).dimension());

        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        RespawnData spawn = spawn(server);
        // The first structure start in the Tatooine level is taken to be the town placed by the
        // start event.
        StructureStart town = server.getLevel(Hyperspace.TATOOINE).structureManager().starts().getFirst();
        BlockPos market = pieces(town, TatooinePiece.Kind.MARKET).getFirst().origin();
        // On open sand 15 blocks past the town's +Z edge, in line with the market, looking at it.
        assertEquals(new BlockPos(market.getX(), 64, town.getBoundingBox().maxZ() + 15), spawn.pos());
        // The ground of the dimension's own noise settings: sand over sandstone.
        ServerLevel tatooine = server.getLevel(Hyperspace.TATOOINE);
        assertTrue(tatooine.getBlockState(spawn.pos().below()).is(Blocks.SAND));
        assertTrue(tatooine.getBlockState(spawn.pos().below().below()).is(Blocks.SANDSTONE));
        double yaw = Math.toRadians(spawn.yaw()), dx = market.getX() - spawn.pos().getX(), dz = market.getZ() - spawn.pos().getZ();
        // For a yaw, the look direction on x and z is (-sin yaw, cos yaw); dotting it with the
        // unit vector to the market gives 1 only when facing the market exactly. Example: dx = 0
        // and dz < 0 here, so yaw must be 180 degrees.
        assertEquals(1.0, (-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / Math.hypot(dx, dz), 1e-6);

        // The world is marked: a later start leaves the spawn where it now is, even when moved since.
        RespawnData moved = RespawnData.of(Hyperspace.TATOOINE, new BlockPos(300, 64, 300), 90.0F, 0.0F);
        server.setRespawnData(moved);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // The world is already marked, so a second start event leaves the moved spawn alone.
        assertEquals(moved, spawn(server));
        RespawnData host = spawn(HOST.server);
        assertEquals(Hyperspace.TATOOINE, host.dimension());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(HOST.server));
        // The host server's spawn is already in Tatooine, and a start event does not change it.
        assertEquals(host, spawn(HOST.server));
    }

    @Test
    void arrivalFallsBackOrStaysOut() {
        // No flat square anywhere in reach: every other chunk column stands 20 higher, so the town is refused.
        MinecraftServer rough = new MinecraftServer();
        // The height is 64 + ((x >> 4) & 1) * 20, so columns in odd chunk x (16..31, 48..63 and so
        // on) stand at 84.
        rough.createLevel(Hyperspace.TATOOINE, new ChunkGenerator((x, z) -> 64 + ((x >> 4) & 1) * 20,
                List.of(Blocks.SAND.defaultBlockState(), Blocks.SANDSTONE.defaultBlockState()), TATOOINE));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(rough));
        // When the town is refused, the spawn falls back to (0, 64, 0) in Tatooine with yaw and
        // pitch 0, and no start is recorded.
        assertEquals(RespawnData.of(Hyperspace.TATOOINE, new BlockPos(0, 64, 0), 0.0F, 0.0F), spawn(rough));
        assertTrue(rough.getLevel(Hyperspace.TATOOINE).structureManager().starts().isEmpty());

        // A spawn already in another dimension is left there; another level's spawn creation is left to the host.
        MinecraftServer away = new MinecraftServer();
        RespawnData nether = RespawnData.of(ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether")),
                new BlockPos(5, 70, 5), 0.0F, 0.0F);
        away.setRespawnData(nether);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(away));
        assertEquals(nether, spawn(away));
        // The event is built for the Tatooine level rather than the overworld, so it must not be
        // cancelled and the nether spawn must stay as it is.
        LevelEvent.CreateSpawnPosition create = new LevelEvent.CreateSpawnPosition(away.getLevel(Hyperspace.TATOOINE), away.getWorldData().overworldData());
        NeoForge.EVENT_BUS.post(create);
        assertFalse(create.isCanceled());
        assertEquals(nether, spawn(away));
    }

    /** Every block (and chest loot) in the box. */
    private static Map<BlockPos, String> snapshot(ServerLevel level, BoundingBox box) {
        Map<BlockPos, String> blocks = new HashMap<>();
        for (BlockPos pos : all(box)) {
            BlockState state = level.getBlockState(pos);
            // Air is left out, so air and a position missing from the map both read as null in the
            // comparison.
            if (state.isAir()) continue;
            // A chest adds its loot table to the state text, so two chests with different tables
            // count as different blocks.
            blocks.put(pos, state + (level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? " " + chest.getLootTable() : ""));
        }
        return blocks;
    }

    /**
     * Every Mos Eisley piece is written to a tag and read back through the piece type; the read
     * pieces are then placed chunk by chunk into a second fresh level, and the blocks must match
     * the first level.
     */
    @Test
    void savedPiecesBuildTheSameBlocks() {
        ServerLevel built = desert(FLAT, Blocks.SAND), reloaded = desert(FLAT, Blocks.SAND);
        StructureStart town = build(built, "mos_eisley");
        StructurePieceSerializationContext context = new StructurePieceSerializationContext();
        List<StructurePiece> pieces = new ArrayList<>();
        for (StructurePiece piece : town.getPieces()) {
            TatooinePiece loaded = (TatooinePiece) TatooineWorldgen.PIECE.get().load(context, piece.createTag(context));
            assertEquals(piece.getBoundingBox(), loaded.getBoundingBox());
            // The beardifier box must also come back unchanged, alongside the bounding box.
            assertEquals(((TatooinePiece) piece).getBeardifierBox(), loaded.getBeardifierBox());
            pieces.add(loaded);
        }
        // As the host places a start read back from a saved chunk: each covered chunk gets its part.
        StructureStart again = new StructureStart(town.getStructure(), town.getChunkPos(), pieces);
        BoundingBox box = again.getBoundingBox();
        // Chunk ranges come from the box edges shifted by 4. Example: x 10..40 covers chunks 0..2.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos pos = reloaded.getChunk(cx, cz).getPos();
                // Each call is limited to one chunk's columns over the level's full height, the
                // way the host places a start one chunk at a time.
                again.placeInChunk(new WorldGenRegion(reloaded), reloaded.structureManager(), reloaded.getChunkSource().getGenerator(),
                        RandomSource.create(0), new BoundingBox(pos.getMinBlockX(), reloaded.getMinY(), pos.getMinBlockZ(),
                                pos.getMaxBlockX(), reloaded.getMaxY(), pos.getMaxBlockZ()), pos);
            }
        Map<BlockPos, String> before = snapshot(built, box), after = snapshot(reloaded, box);
        // Objects.equals lets null (air) match null, so the count holds only the positions whose
        // block or loot differs.
        assertEquals(0, all(box).stream().filter(pos -> !Objects.equals(before.get(pos), after.get(pos))).count(), "blocks that differ");
    }

    /**
     * A tag holding only a box and rotation -1 loads as a VAPORATOR with COUNTERCLOCKWISE_90
     * rotation and no terrain adjustment, and a kind name that does not exist throws
     * IllegalArgumentException.
     */
    @Test
    void pieceTagsFallBackAsDocumented() {
        CompoundTag tag = new CompoundTag();
        tag.store("BB", BoundingBox.CODEC, new BoundingBox(0, 60, 0, 4, 70, 4));
        // -1 is not a valid rotation index; the assertions below expect it to read as
        // COUNTERCLOCKWISE_90.
        tag.putInt("Rot", -1);
        TatooinePiece piece = (TatooinePiece) TatooineWorldgen.PIECE.get().load(new StructurePieceSerializationContext(), tag);
        assertEquals(TatooinePiece.Kind.VAPORATOR, piece.kind());
        assertEquals(Rotation.COUNTERCLOCKWISE_90, piece.rotation());
        assertEquals(TerrainAdjustment.NONE, piece.getTerrainAdjustment());
        // SPEEDER is not a Kind name, so loading must throw rather than fall back to a default
        // kind.
        tag.putString("Kind", "SPEEDER");
        assertThrows(IllegalArgumentException.class, () -> TatooineWorldgen.PIECE.get().load(new StructurePieceSerializationContext(), tag));
    }
}
