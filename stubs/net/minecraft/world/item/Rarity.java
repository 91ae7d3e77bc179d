// Stand-in for Minecraft's Rarity: an item's rarity (colours its name in the game).
package net.minecraft.world.item;

public enum Rarity {
    RARE, EPIC
}
