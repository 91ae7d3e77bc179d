// Stand-in for Minecraft's DimensionDataStorage: one SavedData instance per type, made on first request.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Always new here; Minecraft first loads saved data.
        return (T) data.computeIfAbsent(type, t -> type.constructor().get());
    }
}
