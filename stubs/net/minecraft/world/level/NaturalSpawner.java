// Stand-in for Minecraft's NaturalSpawner: spawns one category's mobs in one chunk from its biome's spawners, only where each type's registered spawn placement allows.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent.Placement;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /**
     * One group: a type drawn by weight from the category's spawners of the level's biome (from the registry), as
     * many as drawn between its min and max count, each on a random column of the chunk at the top of the heightmap
     * its placement names, spawned (NATURAL) where its placement's check passes. A type with no placement (the host
     * keeps them as the RegisterSpawnPlacementsEvent filled them) does not spawn. Returns those spawned.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Entity> spawnForChunk(ServerLevel level, ChunkPos chunk, MobCategory category,
                                             Map<EntityType<?>, Placement<?>> placements) {
        List<Entity> spawned = new ArrayList<>();
        Identifier id = level.getChunkSource().getGenerator().biome();
        if (id == null) return spawned;
        Biome biome = level.registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(ResourceKey.create(Registries.BIOME, id)).value();
        List<Biome.SpawnerData> spawners = biome.spawners().getOrDefault(category, List.of());
        RandomSource random = level.getRandom();
        // Unlike Minecraft, this makes one weighted pick per call, with no mob cap, light,
        // player-distance or collision checks. A zero total weight, or no spawners, spawns
        // nothing.
        int pick = random.nextInt(Math.max(1, spawners.stream().mapToInt(Biome.SpawnerData::weight).sum()));
        for (Biome.SpawnerData data : spawners) {
            pick -= data.weight();
            if (pick >= 0) continue;
            EntityType type = BuiltInRegistries.ENTITY_TYPE.getValue(data.type());
            if (type == null) throw new IllegalStateException("Unknown entity type " + data.type() + " in biome " + id);
            Placement placement = placements.get(type);
            if (placement == null) break;
            int count = data.minCount() + random.nextInt(data.maxCount() - data.minCount() + 1);
            for (int i = 0; i < count; i++) {
                int x = chunk.getMinBlockX() + random.nextInt(16), z = chunk.getMinBlockZ() + random.nextInt(16);
                BlockPos pos = new BlockPos(x, level.getHeight(placement.heightmap(), x, z), z);
                if (placement.predicate().test(type, level, EntitySpawnReason.NATURAL, pos, random)) {
                    spawned.add(type.spawn(level, pos, EntitySpawnReason.NATURAL));
                }
            }
            break;
        }
        return spawned;
    }
}
