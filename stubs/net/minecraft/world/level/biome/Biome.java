// Stand-in for Minecraft's Biome: read from data/<ns>/worldgen/biome/*.json; keeps what the host reads of it (each generation step's placed features, the mobs that spawn in it by category).
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.MobCategory;

public record Biome(List<List<Identifier>> features, Map<MobCategory, List<SpawnerData>> spawners) {
    /**
     * Unlike Minecraft's biome codec, this needs no climate or effects fields; only features and
     * spawners are read.
     */
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.listOf().listOf().fieldOf("features").forGetter(Biome::features),
            Codec.unboundedMap(MobCategory.CODEC, SpawnerData.CODEC.listOf()).fieldOf("spawners").forGetter(Biome::spawners)
    ).apply(instance, Biome::new));

    /** One entry of a category's spawn list: the entity type, its weight, and how many come together. */
    public record SpawnerData(Identifier type, int weight, int minCount, int maxCount) {
        static final Codec<SpawnerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("type").forGetter(SpawnerData::type),
                Codec.INT.fieldOf("weight").forGetter(SpawnerData::weight),
                Codec.INT.fieldOf("minCount").forGetter(SpawnerData::minCount),
                Codec.INT.fieldOf("maxCount").forGetter(SpawnerData::maxCount)
        ).apply(instance, SpawnerData::new));
    }
}
