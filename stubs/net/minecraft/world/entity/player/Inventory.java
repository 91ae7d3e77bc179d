// Stand-in for Minecraft's Inventory: 36 main slots (the selected one is the main hand), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAIN_SIZE = 36;
    private final Player player;
    private final ItemStack[] items = new ItemStack[MAIN_SIZE + 5];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        // Any index is kept here; Minecraft's throws unless the slot is a hotbar slot.
        selected = slot;
    }

    /** The inventory index of an equipment slot: the selected slot, armour 36-39, offhand 40. */
    public int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case FEET -> MAIN_SIZE;
            case LEGS -> MAIN_SIZE + 1;
            case CHEST -> MAIN_SIZE + 2;
            case HEAD -> MAIN_SIZE + 3;
            case OFFHAND -> MAIN_SIZE + 4;
        };
    }

    /** Runs each item's inventoryTick, naming the equipment slot it sits in (null for other main slots). */
    public void tick(ServerLevel level) {
        for (int i = 0; i < items.length; i++) {
            ItemStack stack = items[i];
            if (stack.isEmpty()) continue;
            EquipmentSlot slot = null;
            for (EquipmentSlot each : EquipmentSlot.values()) {
                if (slotOf(each) == i) slot = each;
            }
            stack.getItem().inventoryTick(stack, level, player, slot);
        }
    }
}
