// Stand-in for Minecraft's CompoundTag: named values kept in a Gson JsonObject; codec values are stored as their JSON.
package net.minecraft.nbt;

import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/**
 * Values live in a JSON object, so there are no typed NBT tags and toString gives JSON text,
 * unlike the game's class, which holds typed tags and prints SNBT.
 */
public class CompoundTag {
    private final JsonObject json = new JsonObject();

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putIntArray(String key, int[] values) {
        JsonArray array = new JsonArray();
        for (int value : values) array.add(value);
        json.add(key, array);
    }

    public String getStringOr(String key, String fallback) {
        return read(key, Codec.STRING).orElse(fallback);
    }

    public int getIntOr(String key, int fallback) {
        return read(key, Codec.INT).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return read(key, Codec.LONG).orElse(fallback);
    }

    public Optional<int[]> getIntArray(String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonArray()) return Optional.empty();
        JsonArray array = element.getAsJsonArray();
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsInt();
        return Optional.of(values);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        json.add(key, codec.encodeStart(value).getOrThrow());
    }

    /** The value under the key decoded by the codec; empty when missing or unreadable. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement element = json.get(key);
        return element == null ? Optional.empty() : codec.parse(element).result();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
