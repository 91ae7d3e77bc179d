package com.lanverex.tatooine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * Structure de Tatooine. Sa {@link Layout} décide où elle peut se poser et quelles
 * {@link TatooinePiece} elle place.
 */
public class TatooineStructure extends Structure {

    public static final MapCodec<TatooineStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance),
            Layout.CODEC.fieldOf("layout").forGetter(structure -> structure.layout)
    ).apply(instance, TatooineStructure::new));

    private final Layout layout;

    public TatooineStructure(final StructureSettings settings, final Layout layout) {
        super(settings);
        this.layout = layout;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(final GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();
        int x = chunkPos.getMiddleBlockX();
        int z = chunkPos.getMiddleBlockZ();
        // Relief de génération (WORLD_SURFACE_WG).
        int y = ground(context, x, z);

        // A zero radius, as for the wrecks, skips the flatness test entirely.
        if (layout.flatRadius > 0) {
            // Les quatre coins de la zone ne doivent pas trop s'écarter du centre en hauteur.
            int r = layout.flatRadius;
            for (int[] corner : new int[][]{{-r, -r}, {r, -r}, {-r, r}, {r, r}}) {
                // Only the four corners are sampled, not the whole square. Example: HOMESTEAD with
                // radius 24 checks points 24 blocks out on both axes and fails if any corner
                // differs by more than 3 from the centre.
                if (Math.abs(ground(context, x + corner[0], z + corner[1]) - y) > layout.maxRise) {
                    return Optional.empty();
                }
            }
        }

        // Rotation et graine tirées de l'aléa de la structure.
        WorldgenRandom random = context.random();
        // Drawn before the seed, so changing the order changes both values for every existing
        // world seed.
        Rotation rotation = Rotation.getRandom(random);
        long seed = random.nextLong();

        BlockPos origin = new BlockPos(x, y, z);
        // The layout is deferred: pieces are built only when the stub is used, with the rotation
        // and seed fixed here.
        return Optional.of(new GenerationStub(origin, builder -> plan(builder, origin, rotation, seed, context)));
    }

    private static int ground(final GenerationContext context, final int x, final int z) {
        // -1 : la surface renvoie la case vide au-dessus du sol.
        return context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState()) - 1;
    }

    /** Pose les pièces selon la disposition. */
    private void plan(final StructurePiecesBuilder builder, final BlockPos origin, final Rotation rotation,
                      final long seed, final GenerationContext context) {
        switch (layout) {
            // The first box bounds the whole piece; the second, narrower one is the footprint.
            // Boxes are given as offsets from the origin before rotation.
            case HOMESTEAD -> builder.addPiece(new TatooinePiece(TatooinePiece.Kind.HOMESTEAD, origin, rotation, seed,
                    TatooinePiece.box(origin, rotation, -25, -9, -31, 25, 12, 25),
                    TatooinePiece.box(origin, rotation, -23, 1, -30, 23, 12, 23), new int[0]));

            // Les épaves n'ont pas de seconde boîte : seule la boîte englobante de la forme.
            case KRAYT -> builder.addPiece(new TatooinePiece(TatooinePiece.Kind.KRAYT, origin, rotation, seed,
                    TatooinePiece.box(origin, rotation, -30, -32, -52, 30, 42, 40), null, new int[0]));
            case FREIGHTER -> builder.addPiece(new TatooinePiece(TatooinePiece.Kind.FREIGHTER, origin, rotation, seed,
                    TatooinePiece.box(origin, rotation, -21, -22, -37, 21, 26, 56), null, new int[0]));
            case TIE_WRECK -> builder.addPiece(new TatooinePiece(TatooinePiece.Kind.TIE_WRECK, origin, rotation, seed,
                    TatooinePiece.box(origin, rotation, -21, -10, -10, 14, 20, 18), null, new int[0]));

            // Mos Eisley : confié à MosEisley.plan.
            case MOS_EISLEY -> MosEisley.plan(builder, origin, seed, context);

            case OASIS -> builder.addPiece(new TatooinePiece(TatooinePiece.Kind.OASIS, origin, rotation, seed,
                    TatooinePiece.box(origin, rotation, -18, -6, -18, 18, 14, 18),
                    TatooinePiece.box(origin, rotation, -12, 1, -12, 12, 14, 12), new int[0]));
        }
    }

    @Override
    public StructureType<?> type() {
        return TatooineWorldgen.STRUCTURE.get();
    }

    /** Les dispositions possibles, avec la zone qui doit être à peu près plate pour les poser. */
    public enum Layout implements StringRepresentable {
        /**
         * Serialized names are what data files use; renaming one breaks any structure JSON that
         * refers to it.
         */
        HOMESTEAD("homestead", 24, 3),
        KRAYT("krayt", 0, 0),
        FREIGHTER("freighter", 0, 0),
        TIE_WRECK("tie_wreck", 0, 0),
        MOS_EISLEY("mos_eisley", 48, 7),
        OASIS("oasis", 11, 3);

        public static final Codec<Layout> CODEC = StringRepresentable.fromEnum(Layout::values);

        private final String name;

        /** Demi-côté (en blocs) de la zone à poser à plat. */
        final int flatRadius;

        /** Écart de hauteur toléré dans cette zone. */
        final int maxRise;

        Layout(final String name, final int flatRadius, final int maxRise) {
            this.name = name;
            this.flatRadius = flatRadius;
            this.maxRise = maxRise;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
