// Stand-in for Minecraft's AttachFace: where a grindstone-like block is attached.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}
