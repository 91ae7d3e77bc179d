// Stand-in for Minecraft's EntityDataSerializer: the kind of a synched value (the stand-in mirrors values as they are, so it carries nothing).
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
