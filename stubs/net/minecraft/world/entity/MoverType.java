// Stand-in for Minecraft's MoverType: who moves an entity in Entity.move.
package net.minecraft.world.entity;

public enum MoverType {
    /**
     * Minecraft also has PLAYER, PISTON, SHULKER and SHULKER_BOX.
     */
    SELF
}
