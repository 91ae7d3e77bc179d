// Stand-in for Minecraft's MemoryModuleType: a key into a mob's brain memories.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<net.minecraft.world.entity.LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();
}
