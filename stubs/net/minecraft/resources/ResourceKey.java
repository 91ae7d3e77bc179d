// Stand-in for Minecraft's ResourceKey: the id of an entry together with the id of the registry it lives in.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    /** Keys are interned, so the same registry and id give the same instance (the mod compares keys with ==). */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registryKey.location + " " + location,
                k -> new ResourceKey<>(registryKey.location, location));
    }

    private static final java.util.Map<String, ResourceKey<?>> INTERNED = new java.util.concurrent.ConcurrentHashMap<>();

    /** The key of a registry itself (it lives in the root registry "minecraft:root"). */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        // Unlike Minecraft, which interns registry keys too, this gives a new instance on each
        // call; compare these with equals.
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }

    /** The id of the registry this key belongs to. */
    public Identifier registry() {
        return registry;
    }

    /** The id of the entry. */
    public Identifier location() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && key.registry.equals(registry) && key.location.equals(location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
