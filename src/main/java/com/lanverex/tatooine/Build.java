package com.lanverex.tatooine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Voxel writer for building generation: coordinates are building-local; they are rotated and
 * offset onto the world, then clipped to the current piece's box. Block placement goes through
 * {@link #set} and similar clip-tested writers, and the build draws from one {@link #random}
 * seeded at construction.
 */
public final class Build {
	private final WorldGenLevel level;
	private final BoundingBox clip;
	private final BlockPos origin;
	private final Rotation rotation;
	private final ChunkGenerator generator;
	private final RandomState randomState;
	private final Map<Long, Integer> groundCache = new HashMap<>();

	/** All of the building's randomness. */
	public final RandomSource random;
	public final int[] data;

	public Build(
			WorldGenLevel level,
			ChunkGenerator generator,
			RandomState randomState,
			BoundingBox clip,
			BlockPos origin,
			Rotation rotation,
			long seed,
			int[] data
	) {
		this.level = level;
		this.generator = generator;
		this.randomState = randomState;
		this.clip = clip;
		this.origin = origin;
		this.rotation = rotation;
		// One source per build, so the same seed and the same order of calls always yield the same
		// building; adding a draw anywhere shifts every later choice.
		this.random = RandomSource.create(seed);
		this.data = data;
	}

	/**
	 * Maps a building-local coordinate to its world position. The four shapes are the 90-degree
	 * rotations of the square.
	 */
	public BlockPos world(int x, int y, int z) {
		// Worked example: local (1, 0, 2) under CLOCKWISE_90 lands at origin + (-2, 0, 1).
		return switch (rotation) {
			case NONE -> origin.offset(x, y, z);
			case CLOCKWISE_90 -> origin.offset(-z, y, x);
			case CLOCKWISE_180 -> origin.offset(-x, y, -z);
			case COUNTERCLOCKWISE_90 -> origin.offset(z, y, -x);
		};
	}

	public boolean inside(int x, int y, int z) {
		return clip.isInside(world(x, y, z));
	}

	public boolean columnInside(int x, int z) {
		var p = world(x, 0, z);
		return p.getX() >= clip.minX() && p.getX() <= clip.maxX() && p.getZ() >= clip.minZ() && p.getZ() <= clip.maxZ();
	}

	/** Local y of the column's surface, cached per column */
	public int ground(int x, int z) {
		var p = world(x, 0, z);
		// Keyed on world x and z with y zeroed, so local coordinates that rotate onto the same
		// column share one cache entry.
		long key = BlockPos.asLong(p.getX(), 0, p.getZ());
		Integer cached = groundCache.get(key);
		if (cached == null) {
			// WORLD_SURFACE_WG gives the first free y above the top block, so the minus one lands
			// on the surface block itself; subtracting origin.getY() makes it building-local.
			cached = generator.getBaseHeight(p.getX(), p.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, randomState) - 1 - origin.getY();
			groundCache.put(key, cached);
		}
		return cached;
	}

	public void set(int x, int y, int z, BlockState state) {
		BlockPos pos = world(x, y, z);

		if (clip.isInside(pos))
			level.setBlock(pos, state.rotate(rotation), Block.UPDATE_CLIENTS);
	}

	public BlockState get(int x, int y, int z) {
		return level.getBlockState(world(x, y, z));
	}

	/** Places only where the current block can be replaced */
	public void setIfAir(int x, int y, int z, BlockState state) {
		BlockPos pos = world(x, y, z);

		if (clip.isInside(pos) && level.getBlockState(pos).canBeReplaced())
			level.setBlock(pos, state.rotate(rotation), Block.UPDATE_CLIENTS);
	}

	/** Inclusive cuboid, in either corner order */
	public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
		for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
			for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
				for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
					set(x, y, z, state);
	}

	/** Disc of radius {@code r} at height {@code y} */
	public void disc(int cx, int y, int cz, double r, BlockState state) {
		int R = Mth.ceil(r);

		for (int x = -R; x <= R; x++)
			for (int z = -R; z <= R; z++)
				if (x * x + z * z <= r * r)
					set(cx + x, y, cz + z, state);
	}

	/** Flat annulus between {@code inner} (exclusive) and {@code outer} (inclusive) */
	public void ring(int cx, int y, int cz, double inner, double outer, BlockState state) {
		int R = Mth.ceil(outer);

		for (int x = -R; x <= R; x++)
			for (int z = -R; z <= R; z++) {
				double d = x * x + z * z;

				if (d <= outer * outer && d > inner * inner)
					set(cx + x, y, cz + z, state);
			}
	}

	/**
	 * Half-ellipsoid built on {@code y0}: {@code r} across, {@code squash} times as tall.
	 * Cells within {@code shell} of the surface, at a column's top, or above a neighbouring
	 * column's top get {@code state}; the rest get {@code inside} when {@code hollow}, and are
	 * left untouched otherwise.
	 */
	public void dome(int cx, int y0, int cz, double r, double squash, double shell, BlockState state, boolean hollow, BlockState inside) {
		int R = Mth.ceil(r);
		int H = Mth.ceil(r * squash);
		// Padded by one cell on each side so the neighbour lookups below never index out of range
		// at the rim.
		int[][] top = new int[2 * R + 3][2 * R + 3];

		for (int x = -R - 1; x <= R + 1; x++)
			for (int z = -R - 1; z <= R + 1; z++) {
				double left = r * r - x * x - z * z;
				// Negative marks a column outside the disc; with r = 3 and squash = 2, the centre
				// column's top is min(6, floor(3 * 2)) = 6.
				top[x + R + 1][z + R + 1] = left < 0 ? -1 : Math.min(H, Mth.floor(Math.sqrt(left) * squash));
			}

		for (int x = -R; x <= R; x++)
			for (int z = -R; z <= R; z++) {
				int i = x + R + 1;
				int k = z + R + 1;
				int t = top[i][k];

				if (t < 0)
					continue;

				// The lowest neighbouring top; cells above it are exposed on a side and must get
				// the shell state even when deep inside the radius.
				int low = Math.min(Math.min(top[i - 1][k], top[i + 1][k]), Math.min(top[i][k - 1], top[i][k + 1]));

				for (int y = 0; y <= t; y++) {
					double dy = y / squash;
					double d = Math.sqrt(x * x + z * z + dy * dy);

					if (y == t || y > low || d > r - shell)
						set(cx + x, y0 + y, cz + z, state);
					else if (hollow)
						set(cx + x, y0 + y, cz + z, inside);
				}
			}
	}

	/** Solid ball of radius {@code r} around the given point */
	public void ball(double cx, double cy, double cz, double r, BlockState state) {
		int x0 = Mth.floor(cx - r);
		int x1 = Mth.ceil(cx + r);
		int y0 = Mth.floor(cy - r);
		int y1 = Mth.ceil(cy + r);
		int z0 = Mth.floor(cz - r);
		int z1 = Mth.ceil(cz + r);

		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++) {
					double dx = x - cx;
					double dy = y - cy;
					double dz = z - cz;

					if (dx * dx + dy * dy + dz * dz <= r * r)
						set(x, y, z, state);
				}
	}

	/**
	 * Tube of {@code ball}s between two points, sampled twice per block of length; with {@code r}
	 * at or below half a block it collapses to single blocks
	 */
	public void line(double x0, double y0, double z0, double x1, double y1, double z1, double r, BlockState state) {
		double length = Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) + (z1 - z0) * (z1 - z0));
		// Two samples per block keep neighbouring balls overlapping; at least one step, so a
		// zero-length line still places both end samples at the same point.
		int steps = Math.max(1, (int) Math.ceil(length * 2));

		for (int i = 0; i <= steps; i++) {
			double t = i / (double) steps;
			double x = Mth.lerp(t, x0, x1);
			double y = Mth.lerp(t, y0, y1);
			double z = Mth.lerp(t, z0, z1);

			// Rounds to the nearest block, so a thin line is one block thick instead of the empty
			// or lumpy result a small ball would give.
			if (r <= 0.5)
				set(Mth.floor(x + 0.5), Mth.floor(y + 0.5), Mth.floor(z + 0.5), state);
			else
				ball(x, y, z, r, state);
		}
	}

	public void loot(int x, int y, int z, BlockState container, ResourceKey<LootTable> table) {
		// Drawn before the clip test, so every piece consumes the same number of values whether or
		// not the chest lands in its box; otherwise pieces would disagree on later random choices.
		long lootSeed = random.nextLong();
		BlockPos pos = world(x, y, z);

		if (clip.isInside(pos)) {
			level.setBlock(pos, container.rotate(rotation), Block.UPDATE_CLIENTS);
			RandomizableContainer.setBlockEntityLootTable(level, RandomSource.create(lootSeed), pos, table);
		}
	}
}
