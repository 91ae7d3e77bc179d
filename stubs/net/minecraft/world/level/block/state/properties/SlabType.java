// Stand-in for Minecraft's SlabType: a slab in the top, bottom or both halves.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
