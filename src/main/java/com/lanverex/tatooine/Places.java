package com.lanverex.tatooine;

import com.lanverex.Lightsaber;

import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.DoubleUnaryOperator;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * The placed Tatooine structures: oasis, moisture vaporator, homestead, krayt dragon skeleton,
 * freighter wreck and TIE fighter wreck. Each is built relative to its pivot point through a
 * {@link Build}.
 */
final class Places {

    static final BlockState AIR = block("air");
    static final BlockState WATER = block("water");
    static final BlockState SAND = block("sand");
    static final BlockState SANDSTONE = block("sandstone");
    static final BlockState SMOOTH_SANDSTONE = block("smooth_sandstone");
    static final BlockState CUT_SANDSTONE = block("cut_sandstone");
    static final BlockState SANDSTONE_SLAB = block("smooth_sandstone_slab");
    static final BlockState PLASTER = block("smooth_quartz");
    static final BlockState BONE = block("bone_block");
    static final BlockState HULL = TatooineBlocks.WRECK_PLATING.get().defaultBlockState();
    static final BlockState PANEL = TatooineBlocks.DARK_WRECK_PLATING.get().defaultBlockState();
    static final BlockState SCORCH = TatooineBlocks.SCORCHED_PLATING.get().defaultBlockState();
    static final BlockState RUST = block("orange_terracotta");
    static final BlockState DARK_RUST = block("brown_terracotta");
    static final BlockState DECK = block("polished_andesite");
    static final BlockState IRON = block("iron_block");
    static final BlockState WINDOW = block("tinted_glass");

    static final ResourceKey<LootTable> WRECK_LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, Lightsaber.id("chests/tatooine_wreck"));
    static final ResourceKey<LootTable> HOMESTEAD_LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, Lightsaber.id("chests/tatooine_homestead"));

    private static final int PIT = 8;
    private static final int PIT_DEPTH = 7;
    private static final double PIT_WALL = 9.6;
    private static final double FREIGHTER_SCALE = 1.35;

    private Places() {}

    static BlockState block(String id) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(id)).defaultBlockState();
    }

    private static BlockState facing(String id, Direction face) {
        return block(id).setValue(BlockStateProperties.HORIZONTAL_FACING, face);
    }

    private static BlockState bone(Direction.Axis axis) {
        return BONE.setValue(BlockStateProperties.AXIS, axis);
    }

    /**
     * The dominant component picks the log axis; ties go to Y first, then X.
     */
    private static BlockState boneAlong(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        Direction.Axis axis = ay >= ax && ay >= az ? Direction.Axis.Y
                : ax >= az ? Direction.Axis.X : Direction.Axis.Z;
        return bone(axis);
    }

    // ===== Moisture vaporator =====

    /** A lone vaporator standing on the pivot. */
    static void vaporator(Build b) {
        vaporator(b, 0, 1, 0);
    }

    /**
     * A moisture vaporator rising from ({@code x}, {@code y}, {@code z}): deck base, andesite-wall
     * column, a collector ring of open iron trapdoors, smooth-stone cap and an iron-bar antenna.
     */
    static void vaporator(Build b, int x, int y, int z) {
        b.set(x, y, z, DECK);
        b.set(x, y + 1, z, block("andesite_wall"));
        b.set(x, y + 2, z, PANEL);
        // Four open trapdoors, one per horizontal side, form the collector ring around the third
        // block up.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            b.set(x + d.getStepX(), y + 2, z + d.getStepZ(),
                    facing("iron_trapdoor", d).setValue(BlockStateProperties.OPEN, true));
        }
        b.set(x, y + 3, z, block("andesite_wall"));
        b.set(x, y + 4, z, block("smooth_stone"));
        b.set(x, y + 5, z, block("iron_bars"));
        b.set(x, y + 6, z, block("iron_bars"));
    }

    // ===== Oasis: a noise-wobbled pond in a basin with a tree grove =====

    /** An oasis centered on the structure pivot: a water basin ringed by a grass/sand verge, a tree grove, and scatter. */
    static void oasis(Build b) {
        double radius = 10 + b.random.nextDouble() * 3;
        double water = radius * (0.42 + b.random.nextDouble() * 0.10);

        // Per-oasis shape noise so no two look alike: a wobbly pond boundary.
        double g1 = b.random.nextDouble() * Math.PI * 2;
        double g2 = b.random.nextDouble() * Math.PI * 2;
        double g3 = b.random.nextDouble() * Math.PI * 2;
        // The three harmonics add at most ±34% to the base radius, so the pond edge stays positive
        // at every angle.
        DoubleUnaryOperator pondR = angle -> water * (1.0
                + 0.18 * Math.sin(angle * 2 + g1)
                + 0.10 * Math.sin(angle * 3 + g2)
                + 0.06 * Math.sin(angle * 5 + g3));

        BiPredicate<Integer, Integer> isWater = (px, pz) ->
                Math.hypot(px, pz) < pondR.applyAsDouble(Math.atan2(pz, px));

        BlockState grass = block("grass_block");
        BlockState dirt = block("dirt");
        BlockState cane = block("sugar_cane");
        BlockState hubba = TatooineBlocks.HUBBA_BUSH.get().defaultBlockState()
                .setValue(HubbaBushBlock.AGE, 3);

        int r = (int) Math.ceil(radius) + 1;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.hypot(dx, dz);
                double water_radius = pondR.applyAsDouble(Math.atan2(dz, dx)); // this angle's pond edge
                // All three random values are drawn before the distance test below, so every
                // column consumes the same randomness. Moving the draws after the continue would
                // reshuffle the whole layout for a given seed.
                float ground = b.random.nextFloat(), detail = b.random.nextFloat();
                int cane_height = 1 + b.random.nextInt(3);

                if (d > radius + 0.5) continue;                  // outside the oasis
                if (d < water_radius) {                          // basin + water
                    // Depth is 3 at the centre (1 + floor 2.4) and falls to 1 at the edge. The 0.8
                    // exponent keeps the basin deeper for longer before it shelves.
                    int depth = 1 + (int) Math.floor(2.4 * Math.pow(1 - d / water_radius, 0.8));
                    // The basin and rim clear up to y = 5, so terrain humps inside the oasis are
                    // flattened to water level.
                    b.fill(dx, 0, dz, dx, 5, dz, AIR);           // clear above grade (carves terrain humps)
                    b.fill(dx, -depth, dz, dx, -1, dz, WATER);
                    b.set(dx, -depth - 1, dz,
                            ground < 0.30f ? block("clay") : ground < 0.65f ? dirt : SAND);
                    if (depth >= 2 && detail < 0.07f) b.set(dx, 0, dz, block("lily_pad"));
                } else if (d < water_radius + 1.6) {             // wet rim, level with the water
                    BlockState bank = ground < 0.55f ? grass : ground < 0.8f ? dirt : SAND;
                    b.fill(dx, 0, dz, dx, 5, dz, AIR);
                    b.set(dx, -1, dz, bank);
                    b.set(dx, -2, dz, dirt);
                    // Shore means a four-neighbour lies in the pond. It uses the same pondR test
                    // as the basin branch, so cane only grows next to water that is actually
                    // placed.
                    boolean shore = isWater.test(dx + 1, dz) || isWater.test(dx - 1, dz)
                            || isWater.test(dx, dz + 1) || isWater.test(dx, dz - 1);
                    if (shore && detail < 0.45f) {
                        b.fill(dx, 0, dz, dx, cane_height - 1, dz, cane);
                    } else if (bank == grass && detail < 0.5f) {
                        b.set(dx, 0, dz, block(detail < 0.1f ? "fern" : "short_grass"));
                    }
                } else if (d < water_radius + 4.5) {             // grassy verge fading to sand
                    // t goes from 0 at the rim to 1 at the verge's outer edge (4.5 - 1.6 = 2.9
                    // wide). Grass thins out and gives way to coarse dirt, then sand.
                    double t = (d - water_radius - 1.6) / 2.9;
                    BlockState top = ground > t * 0.9 ? grass
                            : ground > t * 0.5 ? block("coarse_dirt") : SAND;
                    b.fill(dx, 1, dz, dx, 5, dz, AIR);
                    b.set(dx, 0, dz, top);
                    b.set(dx, -1, dz, top == SAND ? SAND : dirt);
                    if (top == grass && detail < 0.4f) {
                        if (detail < 0.08f) {
                            b.set(dx, 1, dz, block("tall_grass").setValue(
                                    BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
                            b.set(dx, 2, dz, block("tall_grass").setValue(
                                    BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
                        } else {
                            b.set(dx, 1, dz, block(detail < 0.14f ? "fern" : "short_grass"));
                        }
                    } else if (top != grass && detail < 0.10f) {
                        b.set(dx, 1, dz, hubba);
                    }
                }
            }
        }

        // A grove at varied angles and distances on the outer bank — gnarled trees, not pickets.
        int palms = 2 + b.random.nextInt(3);
        double start = b.random.nextDouble() * Math.PI * 2;
        for (int i = 0; i < palms; i++) {
            // Trees are spaced evenly by angle, each jittered by up to ±0.4 rad; each gets its own
            // seed so its shape does not depend on later draws.
            double angle = start + i * Math.PI * 2 / palms + (b.random.nextDouble() - 0.5) * 0.8;
            long palmSeed = b.random.nextLong();
            // Trees stand 4.5 to 6 blocks beyond the local pond edge, just outside the verge band.
            double dist = pondR.applyAsDouble(angle) + 4.5 + b.random.nextDouble() * 1.5;
            int tx = (int) Math.round(Math.cos(angle) * dist), tz = (int) Math.round(Math.sin(angle) * dist);
            for (Map.Entry<BlockPos, BlockState> e
                    : GnarledTreeFeature.shape(RandomSource.create(palmSeed), true).entrySet()) {
                BlockPos pos = e.getKey();
                b.set(tx + pos.getX(), 1 + pos.getY(), tz + pos.getZ(), e.getValue());
            }
            b.set(tx, 0, tz, dirt);
        }

        // A few sandstone boulders on the rim break up the disc.
        int rocks = 1 + b.random.nextInt(3);
        for (int i = 0; i < rocks; i++) {
            double angle = b.random.nextDouble() * Math.PI * 2;
            // Boulders sit 1 to 3 blocks inside the outer radius.
            double dist = radius - 1 - b.random.nextDouble() * 2;
            double rs = 1.0 + b.random.nextDouble() * 0.8;
            b.ball(Math.cos(angle) * dist, 0.4, Math.sin(angle) * dist, rs, SANDSTONE);
        }
    }

    // ===== Homestead: sandstone rooms around a sand-swept pit =====

    /**
     * Pivot = central sunken pit (a dug disc, sand-swept). Three sandstone rooms branch east,
     * south and west — kitchen, bedroom and storage — each reached from the pit through an
     * archway carved in the wall.
     */
    static void homestead(Build b) {
        int floor = -PIT_DEPTH;
        // Air is cleared before the walls are laid; the floor layer itself is left for the disc
        // that follows.
        for (int dy = floor + 1; dy <= 0; dy++) b.disc(0, dy, 0, PIT + 0.4, AIR);
        for (int dy = floor; dy <= 0; dy++) {
            // The wall ring spans radius 8.4 to 9.6. Every third course above the floor is cut
            // sandstone, which gives the horizontal banding.
            b.ring(0, dy, 0, PIT + 0.4, PIT_WALL, (dy - floor) % 3 == 2 ? CUT_SANDSTONE : SMOOTH_SANDSTONE);
        }
        b.disc(0, floor, 0, PIT + 0.4, SMOOTH_SANDSTONE);
        b.ring(0, 1, 0, PIT + 0.4, PIT_WALL, SANDSTONE_SLAB);
        for (int i = 0; i < 16; i++) {
            // Offsets run from -7 to 7; the < 50 test keeps the sand within about 7 blocks, inside
            // the pit floor.
            int sx = b.random.nextInt(15) - 7, sz = b.random.nextInt(15) - 7;
            if (sx * sx + sz * sz < 50) b.set(sx, floor, sz, SAND);
        }

        // Pit contents: cauldron (well), barrels, hay; a vaporator rises beside it.
        b.set(-4, floor + 1, 4, block("cauldron"));
        b.set(5, floor + 1, 3, block("barrel"));
        b.set(5, floor + 1, 4, block("barrel"));
        b.set(-5, floor + 1, -3, block("hay_block"));
        vaporator(b, 3, floor + 1, -5);

        // Rooms branching off the pit.
        room(b, Direction.EAST, "kitchen");
        room(b, Direction.SOUTH, "bedroom");
        room(b, Direction.WEST, "storage");

        // Entrance sloping up north, and a small domed hut off to the east.
        entrance(b);
        b.disc(13, 0, -12, 3.2, SMOOTH_SANDSTONE);
        b.dome(13, 1, -12, 3.6, 0.9, 1.1, PLASTER, true, AIR);
        b.fill(13, 1, -16, 13, 2, -15, AIR);
        b.loot(14, 1, -11, facing("chest", Direction.WEST), HOMESTEAD_LOOT);
        b.set(12, 1, -11, block("crafting_table"));

        // Junk ring around the compound: vaporators at scattered bearings.
        int[][] vaps = {{-14, -6}, {-17, 5}, {16, 4}, {7, 16}, {-7, 17}, {19, -6}, {-3, -28}, {12, -24}};
        for (int[] v : vaps) {
            if (b.random.nextFloat() < 0.8f) vaporator(b, v[0], 1, v[1]);
        }
    }

    /**
     * A sandstone room opening off the pit through an archway, 9 blocks deep.
     * {@code use} picks its furnishing: kitchen, bedroom, or otherwise storage.
     */
    private static void room(Build b, Direction face, String use) {
        int fx = face.getStepX(), fz = face.getStepZ();      // forward
        // Sideways is forward rotated a quarter turn: for EAST (1, 0), the lane runs along (0,
        // -1). k therefore spans the room's width whatever the facing.
        int rx = fz, rz = -fx;                               // sideways lane
        int floor = -PIT_DEPTH;
        IntBinaryOperator wx = (i, k) -> i * fx + k * rx;
        IntBinaryOperator wz = (i, k) -> i * fz + k * rz;

        // Shell: hollow box with smooth sandstone walls, floor and ceiling.
        for (int i = 10; i <= 18; i++) {
            for (int k = -4; k <= 4; k++) {
                for (int dy = floor; dy <= floor + 5; dy++) {
                    boolean edge = i == 10 || i == 18 || k == -4 || k == 4
                            || dy == floor || dy == floor + 5;
                    b.set(wx.applyAsInt(i, k), dy, wz.applyAsInt(i, k), edge ? SMOOTH_SANDSTONE : AIR);
                }
            }
        }
        // The archway starts at 8 to cut through both the pit ring and the room's front wall. It
        // is 3 wide, with a centre lane one block taller.
        for (int i = 8; i <= 10; i++) {                      // archway from the pit through the wall
            for (int k = -1; k <= 1; k++) {
                for (int dy = floor + 1; dy <= floor + (k == 0 ? 4 : 3); dy++) {
                    b.set(wx.applyAsInt(i, k), dy, wz.applyAsInt(i, k), AIR);
                }
            }
        }
        b.set(wx.applyAsInt(14, 0), floor + 4, wz.applyAsInt(14, 0),
                block("lantern").setValue(BlockStateProperties.HANGING, true));

        // Furniture faces the opposite direction so that its front looks back toward the archway.
        Direction back = face.getOpposite();                 // furniture at the back faces the pit
        switch (use) {
            case "kitchen" -> {
                b.set(wx.applyAsInt(17, -3), floor + 1, wz.applyAsInt(17, -3), facing("smoker", back));
                b.set(wx.applyAsInt(17, -2), floor + 1, wz.applyAsInt(17, -2), block("barrel"));
                b.set(wx.applyAsInt(17, 3), floor + 1, wz.applyAsInt(17, 3), block("cauldron"));
                b.set(wx.applyAsInt(14, 2), floor + 1, wz.applyAsInt(14, 2), block("spruce_fence"));
                b.set(wx.applyAsInt(14, 2), floor + 2, wz.applyAsInt(14, 2),
                        block("spruce_trapdoor"));            // the chopping board
                b.loot(wx.applyAsInt(17, 0), floor + 1, wz.applyAsInt(17, 0), facing("chest", back), HOMESTEAD_LOOT);
            }
            case "bedroom" -> {
                // Two colored cots side by side (foot and head placed with their facing).
                for (int side : new int[]{-2, 2}) {
                    b.set(wx.applyAsInt(16, side), floor + 1, wz.applyAsInt(16, side),
                            facing(side < 0 ? "white_bed" : "red_bed", face)
                                    .setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
                    b.set(wx.applyAsInt(17, side), floor + 1, wz.applyAsInt(17, side),
                            facing(side < 0 ? "white_bed" : "red_bed", face)
                                    .setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
                }
                b.set(wx.applyAsInt(17, 0), floor + 1, wz.applyAsInt(17, 0), block("barrel"));
                b.set(wx.applyAsInt(13, 3), floor + 1, wz.applyAsInt(13, 3), block("brown_carpet"));
            }
            default -> {                                    // storage: barrels, chests, tools at hand
                b.set(wx.applyAsInt(17, -3), floor + 1, wz.applyAsInt(17, -3), block("crafting_table"));
                b.set(wx.applyAsInt(17, 3), floor + 1, wz.applyAsInt(17, 3), facing("anvil", back.getClockWise()));
                b.set(wx.applyAsInt(16, 3), floor + 1, wz.applyAsInt(16, 3), block("barrel"));
                b.set(wx.applyAsInt(16, -3), floor + 1, wz.applyAsInt(16, -3), block("barrel"));
                b.loot(wx.applyAsInt(17, -1), floor + 1, wz.applyAsInt(17, -1), facing("chest", back), HOMESTEAD_LOOT);
                b.loot(wx.applyAsInt(17, 1), floor + 1, wz.applyAsInt(17, 1), facing("chest", back), WRECK_LOOT);
            }
        }
    }

    /** A stairway climbing north out of the pit floor to the surface, under a domed mound. */
    private static void entrance(Build b) {
        int floor = -PIT_DEPTH;
        b.disc(0, 0, -(PIT + 13), 5.2, SMOOTH_SANDSTONE);              // domed mound over the exit
        b.dome(0, 1, -(PIT + 13), 5.6, 0.95, 1.2, PLASTER, true, AIR);
        // The landing sits directly outside the pit ring (z = -9 to -11), with five-wide walls and
        // a ceiling four above the floor.
        for (int z = -(PIT + 1); z >= -(PIT + 3); z--) {               // 3-deep landing
            for (int x = -2; x <= 2; x++) {
                for (int dy = floor; dy <= floor + 4; dy++) {
                    boolean edge = Math.abs(x) == 2 || dy == floor || dy == floor + 4;
                    b.set(x, dy, z, edge ? SMOOTH_SANDSTONE : AIR);
                }
            }
        }
        // Step i rises one block per block north: top heights run from -7 up to 0 at z = -19,
        // which reaches grade.
        for (int i = 0; i <= 7; i++) {                                 // 8-step stair up to grade
            int z = -(PIT + 4) - i;
            int topY = floor + i;
            for (int x = -2; x <= 2; x++) {
                boolean edge = Math.abs(x) == 2;
                // Each step is filled solid beneath its tread, so the stair does not float over
                // carved terrain.
                b.fill(x, floor, z, x, topY - 1, z, SMOOTH_SANDSTONE);
                b.set(x, topY, z, edge ? SMOOTH_SANDSTONE : facing("sandstone_stairs", Direction.NORTH));
                for (int dy = topY + 1; dy <= topY + 3; dy++) {
                    if (!edge) b.set(x, dy, z, AIR);
                    else if (dy <= 0) b.set(x, dy, z, SMOOTH_SANDSTONE);
                }
                // The stair ceiling is only placed while it is still below grade; near the top,
                // the stair opens to the sky.
                if (topY + 4 < 0) b.set(x, topY + 4, z, SMOOTH_SANDSTONE);
            }
        }
        // This clears a grade-level notch over the upper steps so the walker is not blocked by
        // surface blocks.
        b.fill(-1, 0, -(PIT + 7), 1, 0, -(PIT + 10), AIR);            // climb the last blocks out
        b.fill(-1, 1, -(PIT + 19), 1, 3, -(PIT + 17), AIR);           // arch clear out to the mound
        b.fill(-2, 4, -(PIT + 18), 2, 4, -(PIT + 18), CUT_SANDSTONE); // gate lintel
        b.set(0, 5, -(PIT + 13), block("lantern").setValue(BlockStateProperties.HANGING, true));
    }

    // ===== Krayt dragon skeleton =====

    /** A curved bone spine with a tapering tail, dorsal spines, arched ribs, a skull, and low sand piles; rides the dunes it lies in. */
    static void krayt(Build b) {
        double amp = 4 + b.random.nextDouble() * 4;          // sinuous curve amplitude in X
        double per = 70 + b.random.nextDouble() * 30;        // curve wavelength
        double phase = b.random.nextDouble() * Math.PI * 2;
        int len = 64;

        double[] tipNoise = new double[len + 1];             // tail frays past s = 40
        // The fray draws are taken up front for every position, so the number of random calls
        // stays fixed whichever segments end up skipped.
        for (int s = 0; s <= len; s++) tipNoise[s] = b.random.nextDouble();

        double[] prev = null;
        for (int s = 0; s <= len; s++) {
            // Skull leads; head → ribs (slight arch) → tapering tail, terrain-hugging throughout.
            double[] p = kraytPoint(b, s, amp, per, phase);
            if (prev != null) {
                boolean tail = s > 40;
                // A tail segment survives with probability 1 - (s - 40)/40: at s = 50 it is three
                // in four, and at s = 60 it is one in two.
                if (!tail || tipNoise[s] >= (s - 40) / 40.0) { // the tail frays out toward its tip
                    // Segment radius is 0.9 at the neck and 1.1 through the body. The tail thins
                    // by 0.02 per step down to a floor of 0.5.
                    double r = s < 8 ? 0.9 : s <= 40 ? 1.1 : Math.max(0.5, 1.0 - (s - 40) * 0.02);
                    b.line(prev[0], prev[1], prev[2], p[0], p[1], p[2], r,
                            boneAlong(p[0] - prev[0], p[1] - prev[1], p[2] - prev[2]));
                }
            }
            // Spines rising from every third vertebra.
            if (s % 3 == 0 && s <= 48) {
                b.line(p[0], p[1], p[2], p[0], p[1] + (s <= 40 ? 2.5 : 1.5), p[2], 0.5, bone(Direction.Axis.Y));
            }
            prev = p;
        }

        // Arched ribs on both sides of the mid-body; their spread grows with height above ground.
        for (int s = 11; s <= 37; s += 3) {
            double[] p = kraytPoint(b, s, amp, per, phase), q = kraytPoint(b, s + 1, amp, per, phase);
            double tx = q[0] - p[0], tz = q[2] - p[2];
            double tl = Math.sqrt(tx * tx + tz * tz);
            // q is one step further along s, and z = s - 30, so tl is at least 1 and the division
            // never hits zero.
            tx /= tl; tz /= tl;
            double nx = tz, nz = -tx;                        // perpendicular, horizontal
            double clearance = p[1] - b.ground((int) Math.round(p[0]), (int) Math.round(p[2]));
            // Ribs widen by 0.75 per block of clearance, so a spine arching high over a dune does
            // not stand on stubby, steep ribs.
            double spread = 3.5 + clearance * 0.75;

            for (int side = -1; side <= 1; side += 2) {
                double fx = p[0] + nx * side * spread - tx * 2.5;
                double fz = p[2] + nz * side * spread - tz * 2.5;
                double fy = b.ground((int) Math.round(fx), (int) Math.round(fz)) - 1.5;
                double[] prevLeg = null;
                for (int k = 0; k <= 14; k++) {
                    // The sweep ends 0.25 rad past the quarter turn, where cos goes negative, so
                    // the rib tip bends slightly back inward and sinks up to about half a block
                    // below its foot height.
                    double t = k / 14.0 * (Math.PI / 2 + 0.25); // 0 → ~104°: spine top → foot rest
                    double sin = Math.sin(t), cos = Math.cos(t);
                    double x = p[0] + nx * side * spread * sin - tx * 2.5 * sin;
                    double z = p[2] + nz * side * spread * sin - tz * 2.5 * sin;
                    // At t = 0 the rib starts at the spine (cos 1). At t = pi/2 it reaches the
                    // foot height fy at full spread.
                    double y = fy + (p[1] - fy) * Math.max(cos, 0) + Math.min(cos, 0) * 2.0;
                    if (prevLeg != null) {
                        b.line(prevLeg[0], prevLeg[1], prevLeg[2], x, y, z, clearance > 7 ? 0.7 : 0.5,
                                boneAlong(x - prevLeg[0], y - prevLeg[1], z - prevLeg[2]));
                    }
                    prevLeg = new double[]{x, y, z};
                }
            }
        }

        kraytSkull(b, amp, per, phase);

        // Small sand drifts piled against the bones.
        for (int i = 0; i < 10; i++) {
            int s = 20 + b.random.nextInt(40);
            double[] p = kraytPoint(b, s, amp, per, phase);
            double r = 1.5 + b.random.nextDouble() * 1.5;
            int ground = b.ground((int) Math.round(p[0]), (int) Math.round(p[2]));
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++)
                    for (int dy = 0; dy <= 2; dy++) {
                        // The 2.5 weight on dy flattens each drift into a low mound. setIfAir
                        // keeps drifts from overwriting bones.
                        if (dx * dx + dz * dz + dy * dy * 2.5 <= r * r) {
                            b.setIfAir((int) Math.round(p[0]) + dx, ground + 1 + dy,
                                    (int) Math.round(p[2]) + dz, SAND);
                        }
                    }
        }
    }

    /** The spine's centerline at position {@code s}, lifted above the local terrain. */
    private static double[] kraytPoint(Build b, double s, double amp, double per, double phase) {
        double x = amp * Math.sin(2 * Math.PI * s / per + phase);
        double z = s - 30;
        int g = b.ground((int) Math.round(x), (int) Math.round(z));
        double h;
        // Height above ground rises from 1 to 3 over the neck, then arches by up to 8 more,
        // peaking at 11 at s = 24. The tail sinks 0.12 per step and reaches 0 at s = 65.
        if (s < 8) h = 1 + s / 8.0 * 2;
        else if (s <= 40) h = 3 + 8 * Math.sin(Math.PI * (s - 8) / 32);
        else h = Math.max(0, 3 - (s - 40) * 0.12);
        return new double[]{x, g + h, z};
    }

    /** Skull ahead of the spine: domed cranium, lower jaw, eye sockets, and three pairs of horns. */
    private static void kraytSkull(Build b, double amp, double per, double phase) {
        double[] head = kraytPoint(b, 0, amp, per, phase), ahead = kraytPoint(b, 2, amp, per, phase);
        double tx = ahead[0] - head[0], tz = ahead[2] - head[2];
        double tl = Math.sqrt(tx * tx + tz * tz);
        // ahead is two steps further along s, so tl is at least 2 and the normalisation is well
        // defined.
        tx /= tl; tz /= tl;
        double nx = tz, nz = -tx;                            // horizontal perpendicular
        // The skull rests on the ground sampled six blocks behind the head point, since that is
        // where the cranium spheres sit.
        int cap = b.ground((int) Math.round(head[0] - tx * 6), (int) Math.round(head[2] - tz * 6));

        // Smooth cranium → jaw, built from blended spheres.
        for (int k = 0; k <= 26; k++) {
            double f = k / 26.0;
            // along runs from -13 to 0, so the skull extends backward from the head point along
            // the negative tangent.
            double along = -13 + f * 13;
            double r = 1.2 + 2.3 * Math.sin(Math.PI * Math.pow(f, 0.75) * 0.95);
            double cx = head[0] + tx * along, cz = head[2] + tz * along;
            b.ball(cx, cap + 1 + r * 0.55, cz, r, BONE);            // dome
            if (f < 0.8) b.ball(cx, cap - 0.5, cz, Math.max(0.8, r * 0.55), BONE); // jaw
        }
        // Hollow eye sockets in the dome; horns sweeping up and back.
        for (int side = -1; side <= 1; side += 2) {
            double sx = head[0] + tx * -4 + nx * side * 2.3, sz = head[2] + tz * -4 + nz * side * 2.3;
            b.ball(sx, cap + 2.8, sz, 1.1, AIR);
        }
        for (int i = 0; i < 3; i++) {
            for (int side = -1; side <= 1; side += 2) {
                double sx = head[0] + tx * (-2 - i * 1.5) + nx * side * (1.5 + i * 0.4);
                double sz = head[2] + tz * (-2 - i * 1.5) + nz * side * (1.5 + i * 0.4);
                double len = 6 - i * 1.2, by = cap + 3.5 - i * 0.4;
                double ex = sx + tx * len * 0.9 + nx * side * len * 0.35;
                double ez = sz + tz * len * 0.9 + nz * side * len * 0.35;
                double ey = by + len * 0.6;
                b.line(sx, by, sz, ex, ey, ez, 0.5, boneAlong(ex - sx, ey - by, ez - sz));
            }
        }
    }

    // ===== Crashed freighter =====

    /** A crashed freighter, pitched nose-down and banked: a rounded hull with six blast holes, two stern engines, a glazed cockpit, a scorched nose, loot chests inside, and a debris field. */
    static void freighter(Build b) {
        // Attitude relative to the local surface: pitched nose-down (drop) and banked about the
        // spine (list). Rotations are applied inverse to world points.
        double drop = Math.toRadians(-(9 + b.random.nextInt(10)));
        // The bank sign is a coin flip, so the wreck lists left or right; its magnitude is 14 to
        // 29 degrees, and the pitch is 9 to 18 degrees nose-down.
        double list = Math.toRadians((b.random.nextBoolean() ? 1 : -1) * (14 + b.random.nextInt(16)));
        double cd = Math.cos(drop), sd = Math.sin(drop), cl = Math.cos(list), sl = Math.sin(list);
        int g = b.ground(0, 0);
        double cy = g + 3.5;                                  // hull center above the ground

        // Blast holes through the hull: local-space spheres of AIR.
        double[][] holes = new double[6][];
        for (int i = 0; i < holes.length; i++) {
            double angle = b.random.nextDouble() * Math.PI * 2;
            holes[i] = new double[]{Math.cos(angle) * 6.5, 1 + Math.sin(angle) * 3, -12 + b.random.nextDouble() * 22,
                    1.4 + b.random.nextDouble() * 1.4};
        }

        long seed = b.random.nextLong();
        for (int wx = -19; wx <= 19; wx++) {
            for (int wz = -35; wz <= 33; wz++) {
                if (!b.columnInside(wx, wz)) continue;
                // The ±16 vertical window around cy must cover the scaled, tilted hull; a larger
                // hull or a steeper attitude would clip against it.
                for (int wy = (int) cy - 16; wy <= (int) cy + 16; wy++) {
                    double yy = wy - cy, zz = wz;
                    // Each world cell is mapped back into hull space by undoing the pitch and then
                    // the bank. The chest placement below applies the same two rotations forward,
                    // in the reverse order, so both must change together.
                    double ly = yy * cd + zz * sd, lz = -yy * sd + zz * cd;   // undo the pitch
                    double wxr = wx * cl + ly * sl, ly2 = -wx * sl + ly * cl; // undo the bank
                    // Dividing by FREIGHTER_SCALE makes the hull 1.35 times larger in the world
                    // than its hull-local numbers; freighterBlock's constants are all in unscaled
                    // units.
                    double lx = wxr / FREIGHTER_SCALE, llz = lz / FREIGHTER_SCALE, lyy = ly2 / FREIGHTER_SCALE;
                    BlockState s = freighterBlock(lx, lyy, llz, holes, seed);
                    if (s != null) b.set(wx, wy, wz, s);
                }
            }
        }

        // Three loot chests inside the hull, placed through the same tilt.
        double[][] seats = {{0, -4}, {2, 3}, {-2, 8}};
        for (double[] s : seats) {
            // Seat x and z are scaled into world units here, but the height offset is not; it is
            // then rotated by bank first, then pitch, the inverse of the lookup loop.
            double lx = s[0] * FREIGHTER_SCALE, lyy = -0.24000000000000005;
            double lz = s[1] * FREIGHTER_SCALE, xr = lx * cl - lyy * sl, yr = lx * sl + lyy * cl;
            double yr2 = yr * cd - lz * sd, zr2 = yr * sd + lz * cd;
            b.loot((int) Math.round(xr), (int) Math.round(cy + yr2), (int) Math.round(zr2),
                    facing("chest", Direction.WEST), WRECK_LOOT);
        }

        // Scorch marks and a thin debris field scattered ahead of the bow.
        for (int i = 0; i < 26; i++) {
            int dx = b.random.nextInt(25) - 12, dz = 30 + b.random.nextInt(24);
            int roll = b.random.nextInt(5);
            int gg = b.ground(dx, dz);
            switch (roll) {
                case 0 -> b.set(dx, gg, dz, SCORCH);
                case 1 -> b.set(dx, gg + 1, dz, PANEL);          // shattered-plating shard
                case 2 -> b.set(dx, gg + 1, dz, block("iron_trapdoor")); // door fragment
                case 3 -> b.set(dx, gg + 1, dz, PANEL);
                default -> b.set(dx, gg + 1, dz, block("iron_chain")
                        .setValue(BlockStateProperties.AXIS, Direction.Axis.X));  // a busted tow-line
            }
        }
    }

    /**
     * The freighter's shape in hull-local coordinates: a rounded hull narrowing toward the bow,
     * hollow inside with a deck, two engines at the stern, a glazed cockpit dome, blast holes and
     * rust patches. Returns null outside the wreck. Coordinates are pre-divided by
     * {@link #FREIGHTER_SCALE}.
     */
    private static BlockState freighterBlock(double x, double y, double z, double[][] holes, long seed) {
        // Cross-sections that narrow toward the bow.
        double t = Mth.clamp((z - 4) / 14.0, 0, 1);
        double w = 6.5 * (1 - 0.45 * t * t), h = 4.2 * (1 - 0.3 * t * t), len = 18;

        double outer = Math.pow(Math.abs(x / w), 2.4) + Math.pow(Math.abs(y / h), 2.4)
                + Math.pow(Math.abs(z / len), 2.4);
        double inner = Math.pow(Math.abs(x / (w - 1.3)), 2.4) + Math.pow(Math.abs(y / (h - 1.3)), 2.4)
                + Math.pow(Math.abs(z / (len - 1.3)), 2.4);           // inner surface; hollow inside it
        // Two engines at the stern, their nozzles scorched.
        boolean engine = false, crater = false;
        for (int side = -1; side <= 1; side += 2) {
            double ex = x - side * 3.8, ey = y - 0.3;
            // Each engine is a cylinder of radius 2.3, centered 3.8 to either side, running from
            // z = -22 to -14.
            if (ex * ex + ey * ey <= 2.3 * 2.3 && z >= -22 && z <= -14) {
                engine = true;
                // The nozzle's inner core, of radius 1.1, and its last slice (z <= -21) are
                // scorched.
                crater |= z <= -21 || ex * ex + ey * ey <= 1.1 * 1.1;
            }
        }
        // Cockpit dome above the forward hull.
        double ufx = x / 2.3, ufy = (y - 3.3) / 1.7, ufz = (z - 9.5) / 3.2;
        boolean cockpit = ufx * ufx + ufy * ufy + ufz * ufz <= 1;

        // solid is the outer superellipsoid shell and inside is the same shape shrunk by 1.3, so
        // the shell is about 1.3 hull units thick.
        boolean solid = outer <= 1, inside = inner <= 1;
        // Only cells in the hull, an engine or the cockpit return a block; null leaves the world
        // untouched, while AIR carves.
        if (!solid && !engine && !cockpit) return null;

        // Blast holes punch through the hull.
        for (double[] c : holes) {
            double dx = x - c[0], dy = y - c[1], dz = z - c[2];
            if (dx * dx + dy * dy + dz * dz <= c[3] * c[3]) return AIR;
        }

        if (cockpit && !solid) return ufz > 0.2 && ufy > -0.3 ? WINDOW : HULL;     // glazing + ring
        if (engine && !solid) return crater ? SCORCH : PANEL;                      // shattered nozzle rim

        // Within the hollow, only a one-unit band is deck; everything else inside is cleared to
        // air.
        if (inside) return y > -1.9 && y <= -0.9 ? DECK : AIR;                     // walkable deck skin

        // The hash changes only per 3x2x3 cell of hull space, so patches come out as blocks of
        // colour rather than single speckles, and the same seed always paints the same way.
        long hash = seed ^ (long) Math.floor(x / 3) * 73856093L ^ (long) Math.floor(y / 2) * 19349663L
                ^ (long) Math.floor(z / 3) * 83492791L;
        // p is four hash bits, 0 to 15. On the nose (z > 14), 9 of 16 cells are scorched;
        // elsewhere 1 of 16 is dark rust and 2 of 16 are rust.
        int p = (int) ((hash >>> 17) & 15);
        if (z > 14 && p < 9) return SCORCH;                   // heat-blackened nose
        if (p == 0) return DARK_RUST;                         // burned-through patches
        if (p <= 2) return RUST;                              // weather and sand wash
        // Darker panel bands every 6 blocks along the hull.
        boolean board = Math.floorMod((int) Math.floor(z), 6) == 0;
        return board ? PANEL : HULL;
    }

    // ===== TIE fighter wreck =====

    /**
     * A downed TIE fighter: a hollow spherical cockpit just above the sand with a viewport, one
     * hexagonal wing leaning on a strut, a second wing lying flat in the sand, and scattered debris.
     */
    static void tieWreck(Build b) {
        int g = b.ground(0, 0);
        double cy = g + 1.2;

        // Hollow cockpit ball with a viewport on its +Z side and a panel pattern on the shell.
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -3; dy <= 3; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (dist > 2.9) continue;
                    int wy = (int) Math.round(cy) + dy;
                    // Radius 1.8 is hollowed out and the shell reaches 2.9, so the cockpit wall is
                    // about one block thick.
                    if (dist <= 1.8) b.set(dx, wy, dz, AIR);
                    else if (dz >= 2 && Math.abs(dx) <= 1 && Math.abs(dy) <= 1)
                        b.set(dx, wy, dz, dx == 0 || dy == 0 ? PANEL : WINDOW);
                    else b.set(dx, wy, dz, ((dx + dy + dz) & 3) == 0 ? PANEL : HULL);
                }

        // Upright wing leaning 14 degrees: thin, wide, hexagonal-paneled.
        double lean = Math.toRadians(14);
        // The wing pivot is 5.5 east and 5 above ground. r is the hexagon's centre-to-corner size,
        // shared with the flat wing.
        double px = 5.5, py = g + 5.0, r = 7.4;
        for (int x = 2; x <= 12; x++)
            for (int y = g - 3; y <= g + 13; y++)
                for (int z = -8; z <= 8; z++) {
                    double dx = x - px, dy = y - py;
                    double rx = dx * Math.cos(lean) - dy * Math.sin(lean);   // rotate about the Z axis
                    double ry = dx * Math.sin(lean) + dy * Math.cos(lean);
                    // |rx| <= 0.55 after the rotation keeps a slab one block thick, tilted 14
                    // degrees about the Z axis.
                    if (Math.abs(rx) > 0.55) continue;                 // 1-thick paper disc
                    BlockState s = hexWing(z, ry, r);
                    if (s != null) b.set(x, y, z, s);
                }
        b.line(2.8, cy, 0, 4.6, cy + 0.6, 0, 0.6, PANEL);            // strut from cockpit to wing

        // Second wing lying flat on the ground.
        for (int x = -19; x <= -3; x++)
            for (int z = -8; z <= 8; z++) {
                // x + 11 centres the flat wing at x = -11, within the -19 to -3 loop. The 0.5
                // offset in z shifts the hexagon half a block.
                BlockState s = hexWing(z + 0.5, x + 11, r);
                if (s != null) b.set(x, b.ground(x, z) + 1, z, s);
            }

        // Debris ahead of the cockpit, and sand drifted over the fallen wing.
        for (int i = 0; i < 8; i++) {
            int dx = b.random.nextInt(13) - 6, dz = 5 + b.random.nextInt(12);
            b.set(dx, b.ground(dx, dz) + 1, dz, b.random.nextBoolean() ? PANEL : block("iron_trapdoor"));
        }
        for (int i = 0; i < 8; i++) {
            // Sand lands at x = -17 to -5, over the flat wing, two above the ground. setIfAir
            // leaves wing blocks in place.
            int dx = b.random.nextInt(13) - 17, dz = b.random.nextInt(13) - 6;
            b.setIfAir(dx, b.ground(dx, dz) + 2, dz, SAND);
        }
    }

    /** A hexagonal wing at wing-local (w, up): panel frame, six spokes and a hub over scorched fill; null outside. */
    private static BlockState hexWing(double w, double up, double r) {
        if (!insideHex(w, up, r)) return null;
        // Anything inside r but outside r - 1 is the one-block frame.
        if (!insideHex(w, up, r - 1)) return PANEL;            // outer frame
        for (int k = 0; k < 6; k++) {
            double nc = Math.PI / 2 + k * Math.PI / 3;         // spoke directions, every 60 degrees
            double nx = Math.cos(nc), ny = Math.sin(nc);
            double proj = w * nx + up * ny;
            // proj >= 0 keeps only the spoke's half-line from the centre; plane is the distance
            // across it, giving a spoke about one block wide.
            double plane = Math.abs(-w * ny + up * nx);
            if (proj >= 0 && plane <= 0.5) return PANEL;       // on a spoke
        }
        if (Math.abs(w) <= 1 && Math.abs(up) <= 1) return PANEL; // center hub
        return SCORCH;                                          // scorched panels between the spokes
    }

    private static boolean insideHex(double w, double up, double r) {
        // This hexagon has corners on the up axis. For r = 7.4, the flat sides lie about 6.41 out
        // on w.
        double q = r * Math.sqrt(3) / 2;                        // center to a flat side
        return Math.abs(w) <= q && Math.abs(up) <= r - Math.abs(w) / Math.sqrt(3);
    }
}
