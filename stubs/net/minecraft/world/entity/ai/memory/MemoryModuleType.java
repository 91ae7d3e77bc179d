// Stand-in for Minecraft's MemoryModuleType.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType {
}
