// Stand-in for Minecraft's CloudStatus.
package net.minecraft.client;

public class CloudStatus {
}
