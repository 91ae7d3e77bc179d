// Stand-in for Minecraft's TamableAnimal.
package net.minecraft.world.entity;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
}
