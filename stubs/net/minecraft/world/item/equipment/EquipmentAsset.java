// Stand-in for Minecraft's EquipmentAsset: the kind of id that names how worn equipment looks.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
