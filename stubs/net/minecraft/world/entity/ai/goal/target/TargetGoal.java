// Stand-in for Minecraft's TargetGoal: keeps a chosen target while it lives, stays within follow range and (if required) is seen at least once in 60 ticks; clears it on stop.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    /** Alive, not the mob itself, not a creative or spectating player. */
    protected boolean canAttack(LivingEntity target) {
        return target != null && target != mob && target.isAlive() && target.level() == mob.level()
                && !(target instanceof Player player && (player.isCreative() || player.isSpectator()));
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // No team check here; Minecraft's goal also drops a target on the mob's own team.
        if (!canAttack(target) || mob.distanceToSqr(target) > getFollowDistance() * getFollowDistance()) return false;
        if (mustSee && !mob.getSensing().hasLineOfSight(target)) {
            if (++unseenTicks > 60) return false;
        } else {
            unseenTicks = 0;
        }
        if (mob.getTarget() != target) mob.setTarget(target);
        return true;
    }

    @Override
    public void start() {
        unseenTicks = 0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
