// Stand-in for Minecraft's Structure: read from data/<ns>/worldgen/structure/*.json through its type's codec; generate() finds its point and plans its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * Reads and writes a structure through its type's map codec and plans its pieces one chunk at a
 * time. Its settings read only "biomes" and "terrain_adaptation", while Minecraft's settings also
 * require "spawn_overrides" and "step".
 */
public abstract class Structure {
    /** {"type": structure type id, ...the type's own fields}. */
    public static final Codec<Structure> DIRECT_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public DataResult<JsonElement> encodeStart(Structure structure) {
            JsonObject object = new JsonObject();
            object.addProperty("type", String.valueOf(BuiltInRegistries.STRUCTURE_TYPE.getKey(structure.type())));
            return ((MapCodec<Structure>) structure.type().codec()).encode(structure, object).map(json -> json);
        }

        @Override
        public DataResult<Structure> parse(JsonElement json) {
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("type")) return DataResult.error("Not a structure: " + json);
            JsonObject object = json.getAsJsonObject();
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(object.get("type").getAsString()));
            if (type == null) return DataResult.error("Unknown structure type " + object.get("type"));
            return type.codec().decode(object).map(structure -> structure);
        }
    };

    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(structure -> ((Structure) structure).settings);
    }

    public abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** Tries this structure at the chunk: in its biome only, its generation point, then the pieces it plans there (invalid when none). */
    public StructureStart generate(ChunkGenerator generator, RandomState randomState, long seed, ChunkPos chunkPos,
                                   LevelHeightAccessor heightAccessor) {
        // Minecraft tests the biome at the generation point the structure finds. This stub
        // compares the structure's one biome id with generator.biome() before it looks for a
        // point, so the point's own position plays no part.
        if (!settings.biomes().equals(generator.biome())) return StructureStart.INVALID_START;
        GenerationContext context = new GenerationContext(generator, randomState, chunkPos, heightAccessor,
                WorldgenRandom.forChunk(seed, chunkPos));
        Optional<GenerationStub> stub = findGenerationPoint(context);
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        StructureStart start = new StructureStart(this, chunkPos, builder.build());
        return start.isValid() ? start : StructureStart.INVALID_START;
    }

    /** The settings every structure JSON carries; here the biome it generates in (one id) and how the ground is fitted. */
    public record StructureSettings(Identifier biomes, TerrainAdjustment terrainAdaptation) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Identifier.CODEC.fieldOf("biomes").forGetter(StructureSettings::biomes),
                TerrainAdjustment.CODEC.optionalFieldOf("terrain_adaptation", TerrainAdjustment.NONE).forGetter(StructureSettings::terrainAdaptation)
        ).apply(instance, StructureSettings::new));
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, ChunkPos chunkPos,
                                    LevelHeightAccessor heightAccessor, WorldgenRandom random) {
    }

    /** Where the structure starts, and how it lays out its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
