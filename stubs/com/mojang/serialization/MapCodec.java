// Working replacement of Mojang's MapCodec: reads and writes named fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;

/**
 * Reads and writes the fields of a Gson JsonObject directly, unlike DataFixerUpper's MapCodec,
 * which goes through DynamicOps and a MapLike of any format.
 */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject input);

    public abstract DataResult<JsonObject> encode(A value, JsonObject output);

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                JsonElement element = input.get(name);
                if (element == null) {
                    return optional ? DataResult.success(defaultValue) : DataResult.error("Missing field " + name);
                }
                DataResult<A> result = codec.parse(element);
                return result.isSuccess() ? result : DataResult.error(name + ": " + result.error().orElseThrow());
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject output) {
                if (optional && Objects.equals(value, defaultValue)) return DataResult.success(output);
                return codec.encodeStart(value).map(element -> {
                    output.add(name, element);
                    return output;
                });
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return self.encode(value, new JsonObject()).map(object -> object);
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                if (json == null || !json.isJsonObject()) return DataResult.error("Not an object: " + json);
                return self.decode(json.getAsJsonObject());
            }
        };
    }
}
