// Stand-in for Minecraft's EquipmentSlotGroup: which equipment slots an item attribute modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    /**
     * Only two of the game's groups exist here.
     */
    MAINHAND(EquipmentSlot.MAINHAND), CHEST(EquipmentSlot.CHEST);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) {
        this.slot = slot;
    }

    public boolean test(EquipmentSlot slot) {
        return this.slot == slot;
    }
}
