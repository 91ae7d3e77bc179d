// Stand-in for Minecraft's SavedDataType.
package net.minecraft.world.level.saveddata;

public class SavedDataType<T> {
}
