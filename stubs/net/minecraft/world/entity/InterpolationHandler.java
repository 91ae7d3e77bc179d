// Stand-in for Minecraft's InterpolationHandler.
package net.minecraft.world.entity;

public class InterpolationHandler {
}
