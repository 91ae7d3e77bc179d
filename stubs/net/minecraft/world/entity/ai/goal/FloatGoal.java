// Stand-in for Minecraft's FloatGoal: a mob standing in fluid swims up.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return !mob.level().getFluidState(mob.blockPosition()).isEmpty();
    }

    @Override
    public void tick() {
        // Minecraft's jumps through its JumpControl, with a 0.8 chance each tick.
        mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.04, 0));
    }
}
