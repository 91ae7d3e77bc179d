// Stand-in for Minecraft's ArmorType: an armour piece and the slot it is worn in.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlotGroup;

public enum ArmorType {
    CHESTPLATE(EquipmentSlotGroup.CHEST);

    private final EquipmentSlotGroup slot;

    ArmorType(EquipmentSlotGroup slot) {
        this.slot = slot;
    }

    public EquipmentSlotGroup slot() {
        return slot;
    }
}
