package com.lanverex.tatooine;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Dresses a building interior. It searches the floor for anchors - free cells backing onto a wall
 * - and composes the interior out of small, reusable <em>modules</em>: bed, kitchen, storage,
 * workshop, bench, pottery. Each is placed against a wall only where its footprint fits, so a room
 * can be left bare if nothing does.
 */
final class Furnish {
	/** Which cells belong to the floor. */
	interface Floor {
		boolean inside(int x, int z);
	}

	/** A free floor cell, with the outward normal of the wall it backs on */
	private record Slot(int x, int z, net.minecraft.core.Direction wall) {}

	/** The composable pieces of a home - each a small arrangement placed as a unit */
	enum Module { BED, KITCHEN, STORAGE, WORKSHOP, BENCH, POTTERY }

	private final Build b;
	private final Floor floor;
	private final java.util.Random r;
	private final int minX, maxX, minZ, maxZ;
	private final double cx, cz; // footprint centre, for the communal table
	/** Cells a used module (or the centre table) has claimed - modules never overlap */
	private final java.util.Set<Long> taken = new java.util.HashSet<>();
	/** Floor cells that back onto a wall - the only anchors a module can stand against */
	private final java.util.List<Slot> slots = new java.util.ArrayList<>();
	private final String wood;

	Furnish(Build b, Floor floor, int minX, int maxX, int minZ, int maxZ, int doorX, int doorZ) {
		this.b = b;
		this.floor = floor;
		// Seeded from the build's source so furnishing stays deterministic per build and draws
		// from the build stream only once.
		this.r = new java.util.Random(b.random.nextLong());
		this.minX = minX; this.maxX = maxX; this.minZ = minZ; this.maxZ = maxZ;
		this.cx = (minX + maxX) / 2.0;
		this.cz = (minZ + maxZ) / 2.0;
		// one wood species per build
		this.wood = r.nextBoolean() ? "spruce" : r.nextBoolean() ? "dark_oak" : "jungle";

		// keep the front door and the approach clear
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++)
				taken.add(key(doorX + dx, doorZ + dz));

		// anchor slots: a free floor cell behind which is wall (outside the footprint) - a module
		// backs onto that wall, with floor on the opposite side
		for (int x = minX; x <= maxX; x++)
			for (int z = minZ; z <= maxZ; z++) {
				if (!free(x, z)) continue;
				for (net.minecraft.core.Direction wd : net.minecraft.core.Direction.Plane.HORIZONTAL) {
					// A slot needs wall behind it and floor in front, so corridors one cell wide
					// yield slots on both sides only where floor continues.
					if (!floor.inside(x + wd.getStepX(), z + wd.getStepZ())
							&& floor.inside(x - wd.getStepX(), z - wd.getStepZ())) {
						slots.add(new Slot(x, z, wd));
					}
				}
			}
		// Shuffled once here; place() takes the first fitting slot, so the order of modules placed
		// decides which one gets which wall.
		java.util.Collections.shuffle(slots, r);
	}

	// ------------------------------------------------------------ cell claims

	private static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

	/** A cell is claimable when it is on the floor and no module has taken it */
	private boolean free(int x, int z) { return floor.inside(x, z) && !taken.contains(key(x, z)); }

	/** Place a block and claim floor-level cells. {@code y} is relative to the floor (1 = above it). */
	private void put(int x, int y, int z, BlockState s) {
		b.set(x, y, z, s);
		// Only y == 1 claims the cell; blocks stacked higher sit on an already-claimed cell.
		if (y == 1) taken.add(key(x, z));
	}

	// ------------------------------------------------------------ block helpers

	private static BlockState bs(String id) { return Places.block(id); }

	private static BlockState facing(String id, net.minecraft.core.Direction d) {
		return bs(id).setValue(BlockStateProperties.HORIZONTAL_FACING, d);
	}

	private static final String[] BEDS = {"brown_bed", "red_bed", "orange_bed", "white_bed", "light_gray_bed", "yellow_bed"};
	private static final String[] RUGS = {"brown_carpet", "orange_carpet", "red_carpet", "yellow_carpet", "light_gray_carpet"};
	private static final String[] HANGINGS = {"red_wall_banner", "orange_wall_banner", "brown_wall_banner", "yellow_wall_banner", "white_wall_banner"};
	private static final String[] CANDLES = {"candle", "white_candle", "orange_candle", "brown_candle"};

	/** A lit candle block of one to three candles, in a random colour */
	private BlockState candle() {
		return bs(CANDLES[r.nextInt(CANDLES.length)])
				.setValue(BlockStateProperties.CANDLES, 1 + r.nextInt(3))
				.setValue(BlockStateProperties.LIT, true);
	}

	// ------------------------------------------------------------ modules

	/** Try to lay one module against some unused wall slot; {@code false} if nothing fits */
	boolean place(Module m) {
		for (Slot s : slots) {
			net.minecraft.core.Direction in = s.wall.getOpposite(); // into the room
			net.minecraft.core.Direction along = in.getClockWise();  // the wall's run, for width
			int x = s.x, z = s.z;
			if (!fits(m, x, z, in, along)) continue;
			// A slot is not removed once used; the cells claimed by the module make fits() reject
			// it afterwards.
			build(m, x, z, s.wall, in, along);
			return true;
		}
		return false;
	}

	/** Whether the module's footprint is all free floor. {@code (x,z)} is the back cell at the wall. */
	private boolean fits(Module m, int x, int z, net.minecraft.core.Direction in, net.minecraft.core.Direction along) {
		int ax = along.getStepX(), az = along.getStepZ();
		int ix = in.getStepX(), iz = in.getStepZ();
		boolean front = floor.inside(x + ix * 2, z + iz * 2); // clearance in front of the module
		return switch (m) {
			// The foot cell needs only to be floor two cells in, not free, so the bed can end
			// right at another module.
			case BED -> free(x, z) && free(x + ix, z + iz) && floor.inside(x + ix * 2, z + iz * 2);
			case KITCHEN, STORAGE, BENCH -> free(x, z) && free(x + ax, z + az) && free(x - ax, z - az) && front;
			case WORKSHOP -> free(x, z) && free(x + ax, z + az) && front;
			case POTTERY -> free(x, z); // a single cell - the least picky
		};
	}

	/** Lay the module at its {@code (x,z)} back cell, facing {@code in}/{@code along}, against {@code wall} */
	private void build(Module m, int x, int z, net.minecraft.core.Direction wall, net.minecraft.core.Direction in, net.minecraft.core.Direction along) {
		int ax = along.getStepX(), az = along.getStepZ();
		int ix = in.getStepX(), iz = in.getStepZ();
		switch (m) {
			case BED -> {
				String bed = BEDS[r.nextInt(BEDS.length)];
				put(x, 1, z, facing(bed, wall).setValue(BlockStateProperties.BED_PART, net.minecraft.world.level.block.state.properties.BedPart.HEAD));
				put(x + ix, 1, z + iz, facing(bed, wall).setValue(BlockStateProperties.BED_PART, net.minecraft.world.level.block.state.properties.BedPart.FOOT));
				// a small footlocker and a candle beside the head of the bed
				int side = r.nextBoolean() ? 1 : -1;
				if (free(x + ax * side, z + az * side)) {
					put(x + ax * side, 1, z + az * side, bs("barrel"));
					put(x + ax * side, 2, z + az * side, candle());
				}
			}
			case KITCHEN -> {
				put(x, 1, z, facing("smoker", in));
				put(x + ax, 1, z + az, bs("water_cauldron").setValue(BlockStateProperties.LEVEL_CAULDRON, 3));
				put(x - ax, 1, z - az, bs("barrel"));
				put(x - ax, 2, z - az, r.nextBoolean() ? facing("decorated_pot", in) : bs("potted_dead_bush"));
				// a rack over the smoker
				put(x, 3, z, bs(wood + "_trapdoor").setValue(BlockStateProperties.HALF, net.minecraft.world.level.block.state.properties.Half.TOP));
			}
			case STORAGE -> {
				if (r.nextInt(3) == 0) {
					// Loot places a chest directly, bypassing put(), so the cell is claimed by
					// hand.
					b.loot(x, 1, z, facing("chest", in), Places.HOMESTEAD_LOOT);
					taken.add(key(x, z));
				} else {
					put(x, 1, z, bs("barrel"));
				}
				put(x + ax, 1, z + az, bs("barrel"));
				put(x + ax, 2, z + az, bs("barrel"));
				put(x - ax, 1, z - az, r.nextBoolean() ? facing("decorated_pot", in) : bs("barrel"));
			}
			case WORKSHOP -> {
				put(x, 1, z, bs("crafting_table"));
				// a grindstone, anvil or smithing table beside the crafting table
				BlockState tool = switch (r.nextInt(3)) {
					case 0 -> facing("grindstone", along).setValue(BlockStateProperties.ATTACH_FACE, net.minecraft.world.level.block.state.properties.AttachFace.FLOOR);
					case 1 -> facing("anvil", along);
					default -> bs("smithing_table");
				};
				put(x + ax, 1, z + az, tool);
				// an open iron trapdoor above the crafting table
				put(x, 2, z, facing("iron_trapdoor", in).setValue(BlockStateProperties.OPEN, true));
			}
			case BENCH -> {
				// a three-run of seating against the wall, fronted by a rug
				for (int k = -1; k <= 1; k++) {
					put(x + ax * k, 1, z + az * k, facing("smooth_sandstone_stairs", wall));
				}
				String rug = RUGS[r.nextInt(RUGS.length)];
				for (int k = -1; k <= 1; k++) {
					// Rugs use b.set rather than put and so claim no cells; later modules may
					// still be placed over them.
					if (free(x + ix + ax * k, z + iz + az * k)) b.set(x + ix + ax * k, 1, z + iz + az * k, bs(rug));
				}
			}
			case POTTERY -> {
				put(x, 1, z, r.nextBoolean() ? facing("decorated_pot", in) : bs("potted_cactus"));
			}
		}
		// one in three other modules gets a wall banner above it
		if (m != Module.POTTERY && m != Module.KITCHEN && r.nextInt(3) == 0) {
			b.set(x, 3, z, facing(HANGINGS[r.nextInt(HANGINGS.length)], in));
		}
	}

	// ------------------------------------------------------------ communal table

	/** A fence-and-trapdoor table on a rug near the centre, with two or three stair chairs */
	void table() {
		// the most central free cell whose four neighbours are also free is the table's
		int bx = 0, bz = 0;
		double best = Double.MAX_VALUE;
		for (int x = minX; x <= maxX; x++)
			for (int z = minZ; z <= maxZ; z++) {
				if (!free(x, z)) continue;
				boolean open = true;
				// Requires all four neighbours free so the chairs placed around the table always
				// have room.
				for (net.minecraft.core.Direction wd : net.minecraft.core.Direction.Plane.HORIZONTAL) open &= free(x + wd.getStepX(), z + wd.getStepZ());
				double d = (x - cx) * (x - cx) + (z - cz) * (z - cz);
				if (open && d < best) { best = d; bx = x; bz = z; }
			}
		// MAX_VALUE still means no candidate cell was found, since any real squared distance is
		// finite.
		if (best == Double.MAX_VALUE) { rug(cx, cz); return; } // no room for a table: just a rug at the centre

		rug(bx, bz);
		put(bx, 1, bz, bs(wood + "_fence"));
		put(bx, 2, bz, bs(wood + "_trapdoor").setValue(BlockStateProperties.HALF, net.minecraft.world.level.block.state.properties.Half.BOTTOM));
		if (r.nextBoolean()) b.set(bx, 3, bz, candle()); // half the tables have a candle

		// two or three chairs on randomly chosen sides
		List<net.minecraft.core.Direction> sides = new java.util.ArrayList<>(java.util.List.of(
				net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.EAST,
				net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST));
		java.util.Collections.shuffle(sides, r);
		int chairs = 2 + r.nextInt(2);
		for (int i = 0; i < chairs; i++) {
			net.minecraft.core.Direction sd = sides.get(i);
			// Each chair faces away from the table along its side direction.
			put(bx + sd.getStepX(), 1, bz + sd.getStepZ(), facing(wood + "_stairs", sd));
		}
	}

	/** A 3x3 rug (a plus shape unless corners are chosen) on the free cells around the given centre */
	private void rug(double fx, double fz) {
		// Centres ending in .5 round up, so an even-width footprint puts the rug on the
		// higher-index of the two middle cells.
		int x = (int) Math.round(fx), z = (int) Math.round(fz);
		BlockState s = bs(RUGS[r.nextInt(RUGS.length)]);
		boolean corners = r.nextBoolean();
		for (int tx = -1; tx <= 1; tx++)
			for (int tz = -1; tz <= 1; tz++) {
				if ((tx == 0 || tz == 0 || corners) && free(x + tx, z + tz)) b.set(x + tx, 1, z + tz, s);
			}
	}
}
