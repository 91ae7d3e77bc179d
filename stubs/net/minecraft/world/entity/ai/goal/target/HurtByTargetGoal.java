// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob (unless of an ignored class) and, with setAlertOthers, hands that target to idle mobs of its class nearby.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    /**
     * Takes no classes to exempt from alerting, unlike Minecraft's setAlertOthers varargs.
     */
    public HurtByTargetGoal setAlertOthers() {
        alertSameType = true;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isInstance(attacker)) return false;
        }
        return canAttack(attacker);
    }

    @Override
    public void start() {
        targetMob = mob.getLastHurtByMob();
        mob.setTarget(targetMob);
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertSameType) {
            double range = getFollowDistance();
            for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(range, 10.0, range),
                    e -> e != mob && e.getTarget() == null && !e.isAlliedTo(targetMob))) {
                other.setTarget(targetMob);
            }
        }
        super.start();
    }
}
