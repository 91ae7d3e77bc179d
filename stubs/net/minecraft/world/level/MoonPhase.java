// Stand-in for Minecraft's MoonPhase.
package net.minecraft.world.level;

public class MoonPhase {
}
