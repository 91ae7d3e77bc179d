// Stand-in for Minecraft's ConfiguredFeature: a feature with its settings, as read from data/<ns>/worldgen/configured_feature/*.json.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Reads and writes a configured feature as a feature type id plus its "config" object. Unlike
 * Minecraft, whose codec requires the "config" field, this one reads a missing "config" as an
 * empty object.
 */
public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    /** {"type": feature id, "config": {...}}; the config goes through the feature's own codec. */
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(ConfiguredFeature<?, ?> value) {
            return value.encode();
        }

        @Override
        public DataResult<ConfiguredFeature<?, ?>> parse(JsonElement json) {
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("type")) return DataResult.error("Not a configured feature: " + json);
            JsonObject object = json.getAsJsonObject();
            Feature<?> feature = BuiltInRegistries.FEATURE.getValue(Identifier.parse(object.get("type").getAsString()));
            if (feature == null) return DataResult.error("Unknown feature " + object.get("type"));
            return decode(feature, object.has("config") ? object.get("config") : new JsonObject());
        }
    };

    private static <C extends FeatureConfiguration> DataResult<ConfiguredFeature<?, ?>> decode(Feature<C> feature, JsonElement config) {
        return feature.configCodec().parse(config).map(value -> new ConfiguredFeature<>(feature, value));
    }

    private DataResult<JsonElement> encode() {
        return feature.configCodec().encodeStart(config).map(config -> {
            JsonObject object = new JsonObject();
            object.addProperty("type", String.valueOf(BuiltInRegistries.FEATURE.getKey(feature)));
            object.add("config", config);
            return object;
        });
    }

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return feature.place(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
