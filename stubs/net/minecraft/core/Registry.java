// Stand-in for Minecraft's Registry: ids <-> values of one kind, in registration order, looked up by id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idOf = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds a value under an id; an id or a value already present is refused. */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        if (registry.idOf.containsKey(value)) throw new IllegalStateException("Value registered twice in " + registry.key.location() + ": " + id);
        registry.byId.put(id, value);
        registry.idOf.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The value under this id, or null. */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    /** The id of this value, or null if it is not registered here. */
    public Identifier getKey(T value) {
        return idOf.get(value);
    }

    public Holder<T> getOrThrow(ResourceKey<T> entry) {
        T value = byId.get(entry.location());
        if (value == null) throw new IllegalStateException("Missing " + entry.location() + " in " + key.location());
        // Minecraft returns a reference holder that knows its key; this direct holder carries only
        // the value.
        return Holder.direct(value);
    }

    /** The entry under this key, if present. */
    public java.util.Optional<Holder<T>> get(ResourceKey<T> entry) {
        T value = byId.get(entry.location());
        return value == null ? java.util.Optional.empty() : java.util.Optional.of(Holder.direct(value));
    }

    /** The ids in registration order. */
    public Set<Identifier> keySet() {
        return byId.keySet();
    }
}
