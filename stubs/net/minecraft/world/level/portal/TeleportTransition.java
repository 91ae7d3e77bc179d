// Stand-in for Minecraft's TeleportTransition.
package net.minecraft.world.level.portal;

public class TeleportTransition {
}
