// Stand-in for Minecraft's Consumables.
package net.minecraft.world.item.component;

public class Consumables {
}
