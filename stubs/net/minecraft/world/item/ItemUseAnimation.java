// Stand-in for Minecraft's ItemUseAnimation: the pose an item is used with.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, EAT, DRINK
}
