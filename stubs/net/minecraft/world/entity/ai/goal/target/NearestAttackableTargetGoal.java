// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest attackable entity of a class within follow range (seen, if required).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
    }

    /**
     * Searches on every call here; Minecraft's goal by default searches only on a random one call
     * in ten.
     */
    @Override
    public boolean canUse() {
        double range = getFollowDistance();
        targetMob = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                        e -> canAttack(e) && mob.distanceToSqr(e) <= range * range
                                && (!mustSee || mob.getSensing().hasLineOfSight(e))).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return targetMob != null;
    }

    @Override
    public void start() {
        mob.setTarget(targetMob);
        super.start();
    }
}
