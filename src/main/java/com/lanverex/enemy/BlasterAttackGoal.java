package com.lanverex.enemy;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The stormtrooper's half of a firefight: keep the target in range and in sight, face it, and
 * open a burst every {@link Stormtrooper#burstInterval()} ticks. The bolts themselves follow in
 * {@link Stormtrooper#aiStep()}.
 */
public class BlasterAttackGoal extends Goal {
    /** Ticks between two path requests while closing in. */
    private static final int REPATH_TICKS = 10;

    private final Stormtrooper mob;
    private final double speed;
    private final double rangeSqr;
    /** Ticks left before the next burst may open; zero lets the first one open on sight. */
    private int attackTime;
    private int repathTicks;

    public BlasterAttackGoal(Stormtrooper mob, double speed, float range) {
        this.mob = mob;
        this.speed = speed;
        // Stored squared to compare with distanceToSqr without a root, e.g. range 16 gives 256.
        this.rangeSqr = range * range;
        // MOVE and LOOK keep strolling and looking around from running during the fight.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        // There is no separate continue check, so the goal ends when the target dies or is
        // cleared.
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        // Both counters start at zero: the first burst opens and the first path is requested on
        // the first tick that allows them.
        attackTime = 0;
        repathTicks = 0;
    }

    @Override
    public void stop() {
        // Without this the trooper would keep walking its last path after the fight.
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Every tick, so attackTime and repathTicks count real ticks.
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            return;
        }
        boolean inRange = mob.distanceToSqr(target) <= rangeSqr;
        boolean sees = mob.getSensing().hasLineOfSight(target);
        // Too far or out of sight: walk toward the target; otherwise hold position and shoot.
        if (!inRange || !sees) {
            // A path every REPATH_TICKS (10) ticks, not every tick; the first request comes at
            // once.
            if (--repathTicks <= 0) {
                mob.getNavigation().moveTo(target, speed);
                repathTicks = REPATH_TICKS;
            }
        } else {
            mob.getNavigation().stop();
            // Reset so that losing sight again repaths at once.
            repathTicks = 0;
        }
        // The head turns by at most 30 degrees per tick each way.
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

        if (attackTime > 0) {
            attackTime--;
        }
        // The interval is only rolled when a burst actually opens, so a trooper that lost sight
        // fires as soon as it sees its target again.
        if (attackTime <= 0 && inRange && sees) {
            mob.performRangedAttack(target, 1.0F);
            attackTime = mob.burstInterval();
        }
    }
}
