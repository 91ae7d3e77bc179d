// Stand-in for Minecraft's EquipmentSlot: the hand and armour slots a living entity holds items in.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Lacks the game's BODY and SADDLE slots.
     */
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
