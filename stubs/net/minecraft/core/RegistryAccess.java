// Stand-in for Minecraft's RegistryAccess: the server's data-driven registries (structures, structure sets, configured and placed features, biomes, damage types), read on first lookup from data/<ns>/<registry path>/*.json through their codecs.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class RegistryAccess {
    private static final Map<ResourceKey<?>, Codec<?>> DATA_CODECS = Map.of(
            Registries.STRUCTURE, Structure.DIRECT_CODEC,
            Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC,
            Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC,
            Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC,
            Registries.BIOME, Biome.DIRECT_CODEC,
            Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC);

    private final ResourceManager resources;
    private final Map<ResourceKey<?>, Registry<?>> loaded = new HashMap<>();

    public RegistryAccess(ResourceManager resources) {
        this.resources = resources;
    }

    /** The registry, loaded from the JSON files on first use; empty for a kind that is not served. */
    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<Registry<T>> key) {
        Codec<T> codec = (Codec<T>) DATA_CODECS.get(key);
        // Any registry kind outside these six gives empty here, whereas the game's server registry
        // access also holds built-in registries such as items and blocks.
        if (codec == null) return Optional.empty();
        Registry<T> registry = (Registry<T>) loaded.get(key);
        if (registry == null) {
            registry = load(key, codec);
            loaded.put(key, registry);
        }
        return Optional.of(registry);
    }

    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        return lookup(key).orElseThrow(() -> new IllegalStateException("No registry " + key.location()));
    }

    @SuppressWarnings("unchecked")
    private <T> Registry<T> load(ResourceKey<Registry<T>> key, Codec<T> codec) {
        Registry<T> registry = new Registry<>(key);
        // The game's own damage types come before the data's.
        if (key.equals(Registries.DAMAGE_TYPE)) DamageTypes.bootstrap((Registry<DamageType>) registry);
        // A data file whose id bootstrap already registered makes register throw in this stub,
        // whereas in the game a data pack file replaces the vanilla entry with that id.
        resources.listJson(key.location().getPath()).forEach((id, json) -> {
            DataResult<T> value = codec.parse(json);
            if (!value.isSuccess()) throw new IllegalStateException("Cannot read " + id + " in " + key.location() + ": " + value.error().orElseThrow());
            Registry.register(registry, id, value.getOrThrow());
        });
        return registry;
    }
}
