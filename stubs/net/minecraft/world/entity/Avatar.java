// Stand-in for Minecraft's Avatar.
package net.minecraft.world.entity;

public class Avatar {
}
