// Stand-in for Minecraft's CloudStatus: the clouds option a cloud renderer is handed (the stand-in draws no clouds, so it has no values).
package net.minecraft.client;

public enum CloudStatus {
}
