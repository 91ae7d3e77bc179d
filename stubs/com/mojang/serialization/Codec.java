// Working replacement of Mojang's Codec: encodes values to and decodes them from Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Encodes to and decodes from Gson JsonElement only, with no DynamicOps argument, unlike
 * DataFixerUpper's Codec, whose encodeStart and parse take a DynamicOps and work with any data
 * format.
 */
public interface Codec<A> {
    DataResult<JsonElement> encodeStart(A value);

    DataResult<A> parse(JsonElement json);

    Codec<String> STRING = primitive(JsonElement::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive(JsonElement::getAsBoolean, JsonPrimitive::new);
    Codec<Integer> INT = primitive(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Long> LONG = primitive(JsonElement::getAsLong, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive(JsonElement::getAsFloat, JsonPrimitive::new);

    private static <A> Codec<A> primitive(Function<JsonElement, A> read, Function<A, JsonElement> write) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return DataResult.success(write.apply(value));
            }

            @Override
            public DataResult<A> parse(JsonElement json) {
                if (json == null || !json.isJsonPrimitive()) return DataResult.error("Not a primitive: " + json);
                try {
                    return DataResult.success(read.apply(json));
                } catch (RuntimeException e) {
                    return DataResult.error("Bad value " + json + ": " + e.getMessage());
                }
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(B value) {
                return self.encodeStart(from.apply(value));
            }

            @Override
            public DataResult<B> parse(JsonElement json) {
                return self.parse(json).map(to);
            }
        };
    }

    /** A list written as a JSON array. */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(List<A> list) {
                JsonArray array = new JsonArray();
                for (A value : list) {
                    DataResult<JsonElement> element = self.encodeStart(value);
                    if (!element.isSuccess()) return element;
                    array.add(element.getOrThrow());
                }
                return DataResult.success(array);
            }

            @Override
            public DataResult<List<A>> parse(JsonElement json) {
                if (json == null || !json.isJsonArray()) return DataResult.error("Not a list: " + json);
                List<A> list = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray()) {
                    DataResult<A> value = self.parse(element);
                    if (!value.isSuccess()) return DataResult.error(value.error().orElseThrow());
                    list.add(value.getOrThrow());
                }
                return DataResult.success(list);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    /** A missing field decodes to the default; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }

    /** A map written as a JSON object; the key codec must encode to a string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(Map<K, V> map) {
                JsonObject object = new JsonObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    DataResult<JsonElement> key = keyCodec.encodeStart(entry.getKey());
                    DataResult<JsonElement> value = valueCodec.encodeStart(entry.getValue());
                    if (!key.isSuccess()) return key;
                    if (!value.isSuccess()) return value;
                    object.add(key.getOrThrow().getAsString(), value.getOrThrow());
                }
                return DataResult.success(object);
            }

            @Override
            public DataResult<Map<K, V>> parse(JsonElement json) {
                if (json == null || !json.isJsonObject()) return DataResult.error("Not an object: " + json);
                Map<K, V> map = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    DataResult<K> key = keyCodec.parse(new JsonPrimitive(entry.getKey()));
                    DataResult<V> value = valueCodec.parse(entry.getValue());
                    if (!key.isSuccess()) return DataResult.error(key.error().orElseThrow());
                    if (!value.isSuccess()) return DataResult.error(value.error().orElseThrow());
                    map.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(map);
            }
        };
    }
}
