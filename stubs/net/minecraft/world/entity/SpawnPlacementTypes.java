// Stand-in for Minecraft's SpawnPlacementTypes: where a natural spawn may stand.
package net.minecraft.world.entity;

public class SpawnPlacementTypes {
    /**
     * Minecraft also defines IN_WATER, IN_LAVA and NO_RESTRICTIONS.
     */
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType("on_ground");

    public record SpawnPlacementType(String name) {
    }
}
