// Stand-in for Minecraft's CloudStatus: the clouds option a cloud renderer is handed (the stand-in keeps no such option, so it has no values).
package net.minecraft.client;

public enum CloudStatus {
}
