// Stand-in for Minecraft's VehicleEntity.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;

public abstract class VehicleEntity extends Entity {
}
