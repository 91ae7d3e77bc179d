// Stand-in for Minecraft's Feature: a kind of world-generation decoration, placed with its settings through a FeaturePlaceContext.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) {
        this.configCodec = configCodec;
    }

    /** Reads the settings of a configured feature's "config" object. */
    public Codec<FC> configCodec() {
        return configCodec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
