/*
 * Declares the mod's deferred registers for structure types, structure piece types and world
 * features under the "lightsaber" namespace, plus the holders made from them. Those holders stay
 * empty until register attaches the three registers to the mod event bus, so that call has to
 * happen before registration runs; TatooineStructure.type() reads STRUCTURE and relies on it.
 */
package com.lanverex.tatooine;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registres de génération de Tatooine : type de structure, type de pièce et features.
 */
public final class TatooineWorldgen {

    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "lightsaber");

    public static final DeferredRegister<StructurePieceType> PIECE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "lightsaber");

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "lightsaber");

    /**
     * The inner lambda implements StructureType's single codec method, so structure JSON with a
     * "layout" field is decoded through TatooineStructure.CODEC.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<TatooineStructure>> STRUCTURE =
            STRUCTURE_TYPES.register("tatooine", () -> () -> TatooineStructure.CODEC);

    /**
     * TatooinePiece::new acts as the piece loader, so TatooinePiece needs a constructor matching
     * StructurePieceType's load signature for pieces read back from saved chunks.
     */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> PIECE =
            PIECE_TYPES.register("tatooine_piece", () -> TatooinePiece::new);

    /** Le vaporator. */
    public static final DeferredHolder<Feature<?>, VaporatorFeature> VAPORATOR =
            FEATURES.register("vaporator", VaporatorFeature::new);

    /** L'arbre noueux. */
    public static final DeferredHolder<Feature<?>, GnarledTreeFeature> GNARLED_TREE =
            FEATURES.register("gnarled_tree", GnarledTreeFeature::new);

    public static final DeferredHolder<Feature<?>, PetrifiedLogFeature> PETRIFIED_LOG =
            FEATURES.register("petrified_log", PetrifiedLogFeature::new);

    private TatooineWorldgen() {}

    /**
     * Skipping any of these three calls leaves that register's holders unfilled, and their get()
     * then fails.
     */
    public static void register(final IEventBus modEventBus) {
        STRUCTURE_TYPES.register(modEventBus);
        PIECE_TYPES.register(modEventBus);
        FEATURES.register(modEventBus);
    }
}
