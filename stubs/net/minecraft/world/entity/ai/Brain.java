// Stand-in for Minecraft's Brain: a mob's memories; the stand-in's mobs are goal-driven and remember nothing.
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
    /**
     * Erases nothing; Minecraft's clears that memory.
     */
    public void eraseMemory(MemoryModuleType<?> type) {
    }
}
