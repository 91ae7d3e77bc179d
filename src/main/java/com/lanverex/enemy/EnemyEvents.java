/*
 * Hooks two registration events for the mod id "lightsaber". One gives the stormtrooper and Sith
 * assassin entity types their attribute sets. The other registers each of them for ground
 * spawning, using the leaf-ignoring motion-blocking heightmap and that class's own spawn check.
 */
package com.lanverex.enemy;

import com.lanverex.Lightsaber;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

@EventBusSubscriber(modid = "lightsaber")
public final class EnemyEvents {
    /**
     * The class only holds static event handlers and is never instantiated.
     */
    private EnemyEvents() {}

    @SubscribeEvent
    static void attributes(EntityAttributeCreationEvent event) {
        event.put(Lightsaber.STORMTROOPER.get(), Stormtrooper.createAttributes().build());
        event.put(Lightsaber.SITH_ASSASSIN.get(), SithAssassin.createAttributes().build());
    }

    @SubscribeEvent
    static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        // REPLACE puts this class's own checkSpawnRules in place of any predicate already
        // registered for the type, instead of combining with it.
        event.register(Lightsaber.STORMTROOPER.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Stormtrooper::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(Lightsaber.SITH_ASSASSIN.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SithAssassin::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
