// Stand-in for Minecraft's NoneFeatureConfiguration: the empty settings of a feature that takes none (an empty JSON object).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();

    public static final Codec<NoneFeatureConfiguration> CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(NoneFeatureConfiguration value) {
            return DataResult.success(new JsonObject());
        }

        @Override
        public DataResult<NoneFeatureConfiguration> parse(JsonElement json) {
            return DataResult.success(INSTANCE);
        }
    };
}
