// Stand-in for Minecraft's PlacedFeature: a configured feature and the placement modifiers that pick where it goes, read from data/<ns>/worldgen/placed_feature/*.json.
package net.minecraft.world.level.levelgen.placement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Runs the modifiers from the origin and places the configured feature at each position left. Any
 * modifier type outside the five it handles throws here, while Minecraft registers many more.
 */
public record PlacedFeature(Identifier feature, List<Modifier> placement) {
    public static final Codec<PlacedFeature> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("feature").forGetter(PlacedFeature::feature),
            Modifier.CODEC.listOf().fieldOf("placement").forGetter(PlacedFeature::placement)
    ).apply(instance, PlacedFeature::new));

    /**
     * One modifier, {"type": ..., and its value}: "minecraft:count" (count), "minecraft:rarity_filter" (one in chance),
     * "minecraft:in_square", "minecraft:heightmap" (heightmap) or "minecraft:biome"; no other type is stood in.
     */
    public record Modifier(String type, int count, int chance, String heightmap) {
        static final Codec<Modifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("type").forGetter(Modifier::type),
                Codec.INT.optionalFieldOf("count", 1).forGetter(Modifier::count),
                Codec.INT.optionalFieldOf("chance", 1).forGetter(Modifier::chance),
                Codec.STRING.optionalFieldOf("heightmap", null).forGetter(Modifier::heightmap)
        ).apply(instance, Modifier::new));
    }

    /**
     * Runs the modifiers from the origin, in order, then places the configured feature (read from the registry)
     * at each position left; the biome modifier keeps a position whose biome lists this placed feature.
     */
    public void place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        RegistryAccess registries = level.getLevel().registryAccess();
        List<BlockPos> positions = List.of(origin);
        for (Modifier modifier : placement) {
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos pos : positions) {
                switch (modifier.type()) {
                    case "minecraft:count" -> next.addAll(Collections.nCopies(modifier.count(), pos));
                    case "minecraft:rarity_filter" -> {
                        if (random.nextFloat() < 1.0F / modifier.chance()) next.add(pos);
                    }
                    case "minecraft:in_square" -> next.add(pos.offset(random.nextInt(16), 0, random.nextInt(16)));
                    // Minecraft's heightmap placement drops a position whose height is at or below
                    // the level's minimum build height; here every position is kept.
                    case "minecraft:heightmap" -> next.add(new BlockPos(pos.getX(),
                            level.getHeight(Heightmap.Types.valueOf(modifier.heightmap()), pos.getX(), pos.getZ()), pos.getZ()));
                    // Unlike Minecraft's biome filter, which checks the biome at each position,
                    // this uses the one biome id that generator.biome() gives, for every position.
                    case "minecraft:biome" -> {
                        Biome biome = registries.lookupOrThrow(Registries.BIOME).getValue(generator.biome());
                        Identifier self = registries.lookupOrThrow(Registries.PLACED_FEATURE).getKey(this);
                        if (biome != null && biome.features().stream().anyMatch(step -> step.contains(self))) next.add(pos);
                    }
                    default -> throw new IllegalStateException("Placement modifier not stood in: " + modifier.type());
                }
            }
            positions = next;
        }
        var configured = registries.lookupOrThrow(Registries.CONFIGURED_FEATURE)
                .getOrThrow(ResourceKey.create(Registries.CONFIGURED_FEATURE, feature)).value();
        for (BlockPos pos : positions) configured.place(level, generator, random, pos);
    }
}
