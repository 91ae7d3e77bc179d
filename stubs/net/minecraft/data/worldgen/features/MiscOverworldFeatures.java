// Stand-in for Minecraft's MiscOverworldFeatures: keys of vanilla configured features the mod names (served only if their JSON is on the classpath).
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class MiscOverworldFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> BONUS_CHEST =
            ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace("bonus_chest"));

    private MiscOverworldFeatures() {
    }
}
