// Stand-in for Minecraft's SpawnGroupData: data shared by a group spawned together (opaque here).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
