// Stand-in for Minecraft's MeleeAttackGoal.
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal extends Goal {
}
