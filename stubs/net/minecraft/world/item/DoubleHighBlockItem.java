// Stand-in for Minecraft's DoubleHighBlockItem.
package net.minecraft.world.item;

public class DoubleHighBlockItem extends BlockItem {
}
