// Stand-in for Minecraft's EntityDataAccessor: the id of one synched value (typed by its serializer).
package net.minecraft.network.syncher;

/**
 * The game's accessor also carries its serializer.
 */
public record EntityDataAccessor<T>(int id) {
}
