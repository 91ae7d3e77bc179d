// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: records each entity type's spawn placement in the host's map.
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementTypes.SpawnPlacementType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    /** How a registration meets one already made for the type (only REPLACE is used). */
    public enum Operation { REPLACE }

    /** A type's spawn check (Minecraft keeps it as SpawnPlacements.SpawnPredicate). */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos,
                RandomSource random);
    }

    /** One type's placement: where it may stand, the heightmap used, and its spawn check. */
    public record Placement<T extends Entity>(SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate) {
    }

    private final Map<EntityType<?>, Placement<?>> placements;

    /** The host passes the map it keeps placements in. */
    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, Placement<?>> placements) {
        this.placements = placements;
    }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPredicate<T> predicate, Operation operation) {
        placements.put(type, new Placement<>(placementType, heightmap, predicate));
    }
}
