// Stand-in for Minecraft's MeleeAttackGoal: chases the target and hits it when in reach, once per 20 ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private final boolean followingTargetEvenIfNotSeen;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        // Minecraft also rejects creative and spectator players and, without following unseen
        // targets, keeps going while its path is unfinished rather than checking sight.
        return target != null && target.isAlive()
                && (followingTargetEvenIfNotSeen || mob.getSensing().hasLineOfSight(target));
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speed);
        mob.setAggressive(true);
        cooldown = 0;
    }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Repaths every tick; Minecraft recomputes the path only every few ticks.
        mob.getNavigation().moveTo(target, speed);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = mob.getBbWidth() * 2.0 + target.getBbWidth();
        if (cooldown == 0 && mob.distanceToSqr(target) <= reach * reach && mob.getSensing().hasLineOfSight(target)
                && mob.level() instanceof ServerLevel level) {
            cooldown = 20;
            mob.swing(InteractionHand.MAIN_HAND, true);
            mob.doHurtTarget(level, target);
        }
    }
}
