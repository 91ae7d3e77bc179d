// Stand-in for Minecraft's CloudStatus: the clouds option handed to a cloud renderer.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
