/*
 * A structure piece for one Tatooine landmark. It stores which kind of landmark it is, its origin,
 * rotation, seed, an int array of plan data and an optional flattening pad. In postProcess it
 * packs these, together with the generation context, into a Build and runs the plan bound to its
 * Kind. It is saved to NBT in addAdditionalSaveData and read back in the tag constructor, which
 * falls back to defaults for missing keys. The static box helper maps local corner coordinates
 * through a rotation about the origin. The beardifier methods flatten terrain only when a pad is
 * set.
 */
package com.lanverex.tatooine;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.neoforged.neoforge.common.world.PieceBeardifierModifier;

import org.jspecify.annotations.Nullable;

/**
 * One Tatooine landmark as a structure piece: its {@link Kind} picks the plan that
 * builds it, and data carries whatever that plan needs.
 *
 * <p>A piece with a pad asks the beardifier to thinly flatten the ground to that box;
 * a piece without one leaves the terrain alone.
 */
public class TatooinePiece extends StructurePiece implements PieceBeardifierModifier {
	private final Kind kind;
	private final BlockPos origin;
	private final Rotation rotation;
	private final long seed;
	private final int[] data;
	private final @Nullable BoundingBox pad;

	/**
	 * Each constant binds the plan that builds it. The constant's name is what gets saved, so
	 * renaming a constant makes older saves fail in valueOf.
	 */
	public enum Kind {
		VAPORATOR(Places::vaporator),
		HOMESTEAD(Places::homestead),
		KRAYT(Places::krayt),
		FREIGHTER(Places::freighter),
		TIE_WRECK(Places::tieWreck),
		OASIS(Places::oasis),
		TOWN_HOUSE(MosEisley::house),
		CANTINA(MosEisley::cantina),
		DOCKING_BAY(MosEisley::dockingBay),
		MARKET(MosEisley::market),
		LAMP(MosEisley::lamp);

		private final Consumer<Build> plan;

		Kind(Consumer<Build> plan) {
			this.plan = plan;
		}
	}

	/**
	 * Depth is fixed at 0. The data array is stored as given, not copied, so the caller should not
	 * change it afterwards.
	 */
	public TatooinePiece(Kind kind, BlockPos origin, Rotation rotation, long seed, BoundingBox box, @Nullable BoundingBox pad, int[] data) {
		super(TatooineWorldgen.PIECE.get(), 0, box);
		this.kind = kind;
		this.origin = origin;
		this.rotation = rotation;
		this.seed = seed;
		this.pad = pad;
		this.data = data;
	}

	/**
	 * A missing Kind falls back to VAPORATOR, but an unknown name makes valueOf throw. floorMod
	 * folds any stored rotation into 0..3, so -1 becomes index 3, COUNTERCLOCKWISE_90. Missing
	 * Data gives an empty array, and a missing Pad leaves pad null, so no terrain adjustment is
	 * made.
	 */
	public TatooinePiece(StructurePieceSerializationContext context, CompoundTag tag) {
		super(TatooineWorldgen.PIECE.get(), tag);
		this.kind = Kind.valueOf(tag.getStringOr("Kind", Kind.VAPORATOR.name()));
		this.origin = BlockPos.of(tag.getLongOr("Origin", 0L));
		this.rotation = Rotation.values()[Math.floorMod(tag.getIntOr("Rot", 0), 4)];
		this.seed = tag.getLongOr("Seed", 0L);
		this.data = tag.getIntArray("Data").orElse(new int[0]);
		this.pad = tag.read("Pad", BoundingBox.CODEC).orElse(null);
	}

	public Kind kind() {
		return kind;
	}

	public BlockPos origin() {
		return origin;
	}

	public Rotation rotation() {
		return rotation;
	}

	/**
	 * Returns a copy, so callers cannot change the stored plan data.
	 */
	public int[] data() {
		return data.clone();
	}

	/**
	 * The box between two corners given in the piece's local coordinates, turned about
	 * the origin by the rotation.
	 */
	public static BoundingBox box(BlockPos origin, Rotation rotation, int x0, int y0, int z0, int x1, int y1, int z1) {
		// fromCorners orders the two corners itself, so rotation may swap min and max freely. For
		// example, with origin (0,64,0) and CLOCKWISE_90, the local corner (2,0,5) lands at
		// (-5,64,2).
		return BoundingBox.fromCorners(rotate(origin, rotation, x0, y0, z0), rotate(origin, rotation, x1, y1, z1));
	}

	/**
	 * Turns about the vertical axis and leaves y untouched. Under CLOCKWISE_90, local +x maps to
	 * world +z, so east becomes south.
	 */
	private static BlockPos rotate(BlockPos origin, Rotation rotation, int x, int y, int z) {
		return switch (rotation) {
			case NONE -> origin.offset(x, y, z);
			case CLOCKWISE_90 -> origin.offset(-z, y, x);
			case CLOCKWISE_180 -> origin.offset(-x, y, -z);
			case COUNTERCLOCKWISE_90 -> origin.offset(z, y, -x);
		};
	}

	/**
	 * The keys must match the ones the tag constructor reads. Pad is written only when set, so its
	 * absence loads back as null.
	 */
	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
		tag.putString("Kind", kind.name());
		tag.putLong("Origin", origin.asLong());
		tag.putInt("Rot", rotation.ordinal());
		tag.putLong("Seed", seed);
		tag.putIntArray("Data", data);
		if (pad != null) {
			tag.store("Pad", BoundingBox.CODEC, pad);
		}
	}

	@Override
	public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
	                        RandomSource random, BoundingBox chunkBB, ChunkPos chunkPos, BlockPos referencePos) {
		// A fresh Build is made on every call, and postProcess may run once per chunk the piece
		// overlaps. The random argument is not passed on; the stored seed is, so every call sees
		// the same seed for this piece.
		kind.plan.accept(new Build(
			level,
			generator,
			level.getLevel().getChunkSource().randomState(),
			chunkBB,
			origin,
			rotation,
			seed,
			data
		));
	}

	@Override
	public BoundingBox getBeardifierBox() {
		// Uses the pad when one is set and the piece's whole bounding box otherwise.
		return pad != null ? pad : boundingBox;
	}

	@Override
	public TerrainAdjustment getTerrainAdjustment() {
		// BEARD_THIN only with a pad. Without one the ground is left as it is.
		return pad != null ? TerrainAdjustment.BEARD_THIN : TerrainAdjustment.NONE;
	}

	@Override
	public int getGroundLevelDelta() {
		// Zero, so the ground level is not shifted.
		return 0;
	}
}
