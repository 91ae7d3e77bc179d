// Stand-in for Minecraft's StringRepresentable: a value with a serialized name; enums get a by-name codec.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** Writes the constant's serialized name; reading an unknown name is an error. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(E value) {
                return DataResult.success(new JsonPrimitive(value.getSerializedName()));
            }

            @Override
            public DataResult<E> parse(JsonElement json) {
                if (json == null || !json.isJsonPrimitive()) return DataResult.error("Not a name: " + json);
                for (E constant : constants) {
                    if (constant.getSerializedName().equals(json.getAsString())) return DataResult.success(constant);
                }
                return DataResult.error("Unknown name: " + json.getAsString());
            }
        };
    }
}
