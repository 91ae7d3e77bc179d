// Stand-in for Minecraft's HumanoidArm: an entity's dominant arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
