// Stand-in for Minecraft's ArmorType: an armour piece's slot and its durability per unit of material durability.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlotGroup;

public enum ArmorType {
    CHESTPLATE(16, EquipmentSlotGroup.CHEST);

    private final int unitDurability;
    private final EquipmentSlotGroup slot;

    ArmorType(int unitDurability, EquipmentSlotGroup slot) {
        this.unitDurability = unitDurability;
        this.slot = slot;
    }

    public int getDurability(int baseDurability) {
        return unitDurability * baseDurability;
    }

    public EquipmentSlotGroup slot() {
        return slot;
    }
}
