// Stand-in for Minecraft's GoalSelector: goals by priority (lower first); each tick stops finished goals, starts usable ones whose flags are free or held by worse-priority goals, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void tick() {
        for (WrappedGoal wrapped : goals) {
            if (wrapped.running && !wrapped.getGoal().canContinueToUse()) stop(wrapped);
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.running || !canReplaceHolders(wrapped) || !wrapped.getGoal().canUse()) continue;
            for (WrappedGoal other : goals) {
                if (other.running && shareFlag(other, wrapped)) stop(other);
            }
            wrapped.running = true;
            wrapped.getGoal().start();
        }
        for (WrappedGoal wrapped : goals) {
            // Every running goal ticks each call; requiresUpdateEveryTick is not consulted here.
            if (wrapped.running) wrapped.getGoal().tick();
        }
    }

    /** True when every running goal sharing a flag has a worse priority and may be interrupted. */
    private boolean canReplaceHolders(WrappedGoal wrapped) {
        for (WrappedGoal other : goals) {
            if (other != wrapped && other.running && shareFlag(other, wrapped)
                    && (other.getPriority() <= wrapped.getPriority() || !other.getGoal().isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private static boolean shareFlag(WrappedGoal a, WrappedGoal b) {
        for (Goal.Flag flag : a.getGoal().getFlags()) {
            if (b.getGoal().getFlags().contains(flag)) return true;
        }
        return false;
    }

    private static void stop(WrappedGoal wrapped) {
        wrapped.running = false;
        wrapped.getGoal().stop();
    }
}
