/*
 * Runs the assassin's fight every tick as a loop of strike series and rests. A forced push check
 * comes first, and when it fires it ends the tick. While resting the mob closes in if the target
 * is far or hidden, and otherwise circles and backs off. Outside a rest it approaches to 2.3
 * blocks and starts strikes through SaberStrikes within 3.0 blocks. All state lives in tick
 * counters, plus the riposte flag read from the mob.
 */
package com.lanverex.enemy;

import com.lanverex.LightsaberItem;
import com.lanverex.SaberStrikes;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * The mob's half of the duel: close to striking range, land a few strikes, then rest and
 * circle the target before the next series.
 */
public class SaberDuelGoal extends Goal {
    private final SithAssassin mob;
    /**
     * strikesLeft counts strikes remaining in the current series. The others are countdowns in
     * ticks, except blockedTicks, which counts up while the target blocks.
     */
    private int strikesLeft, restTicks, strafeTicks, blockedTicks, repathTicks;
    private boolean clockwise;

    public SaberDuelGoal(SithAssassin mob) {
        this.mob = mob;
        // The MOVE and LOOK flags keep goals that need movement or looking from running alongside
        // this one.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        mob.setAggressive(true);
        // Each series is 2, 3 or 4 strikes.
        strikesLeft = 2 + mob.getRandom().nextInt(3);
        // A short opening rest of 10 ticks means the mob closes in or circles before its first
        // strike.
        restTicks = 10;
        // A zero countdown makes the first approach call path at once.
        repathTicks = 0;
    }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every tick makes the counters here count real game ticks.
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        // Only the server side drives the duel.
        if (target == null || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        mob.getLookControl().setLookAt(target, 30f, 30f);
        double dist = mob.distanceTo(target);
        boolean sees = mob.getSensing().hasLineOfSight(target);

        // A block held too long gets broken by a force push; up close the push also comes at random.
        blockedTicks = target instanceof Player player && LightsaberItem.isBlocking(player)
                ? blockedTicks + 1 : Math.max(0, blockedTicks - 1);
        // For example, a player blocking for 26 ticks in a row at 4 blocks, in sight, with the
        // push ready, gets pushed. Within 1.6 blocks there is also a 3% chance each tick.
        if (mob.forceReady() && sees && dist < 5.0
                && (blockedTicks > 25 || dist < 1.6 && mob.getRandom().nextFloat() < 0.03f)) {
            mob.forcePush(level, target);
            blockedTicks = 0;
            return;
        }
        // Riposte: a parry ends the rest early.
        if (mob.consumeRiposte()) {
            restTicks = 0;
            // A riposte guarantees at least one strike even if the series had run out.
            strikesLeft = Math.max(strikesLeft, 1);
        }

        if (restTicks > 0) {
            restTicks--;
            // While resting, the mob paths in when farther than 3.4 blocks or out of sight.
            if (dist > 3.4 || !sees) {
                approach(target, 1.1);
            } else {
                // Hold distance and circle the target.
                mob.getNavigation().stop();
                // strafeTicks starts at 0, so the first circle picks a direction at once. Each
                // direction then lasts 20 to 39 ticks.
                if (--strafeTicks <= 0) {
                    clockwise = mob.getRandom().nextBoolean();
                    strafeTicks = 20 + mob.getRandom().nextInt(20);
                }
                // Closer than 2.2 blocks it backs off at -0.4 while strafing sideways at 0.45.
                // Otherwise it only strafes.
                mob.getMoveControl().strafe(dist < 2.2 ? -0.4f : 0f, clockwise ? 0.45f : -0.45f);
            }
            return;
        }

        // Outside a rest it closes faster, at 1.25 speed, and stops pathing once within 2.3 blocks
        // in sight.
        if (dist > 2.3 || !sees) {
            approach(target, 1.25);
        } else {
            mob.getNavigation().stop();
        }
        if (dist <= 3.0 && sees) {
            int step = SaberStrikes.nextStep(mob);
            // A negative step from SaberStrikes means no strike is started this tick.
            if (step >= 0) {
                mob.faceTarget(target);
                SaberStrikes.beginMob(mob, step);
                strikesLeft--;
                if (strikesLeft <= 0) {
                    // The end of a series starts a rest of 25 to 49 ticks and refills the next
                    // series with 2 to 4 strikes.
                    restTicks = 25 + mob.getRandom().nextInt(25);
                    strikesLeft = 2 + mob.getRandom().nextInt(3);
                }
            }
        }
    }

    /** Re-issue the path every few ticks, not every tick. */
    private void approach(LivingEntity target, double speed) {
        // Paths are re-issued only every 4 to 10 ticks. The countdown is shared between resting
        // and attacking approaches.
        if (--repathTicks <= 0) {
            mob.getNavigation().moveTo(target, speed);
            repathTicks = 4 + mob.getRandom().nextInt(7);
        }
    }
}
