// Stand-in for Minecraft's Vec3.
package net.minecraft.world.phys;

public class Vec3 {
}
