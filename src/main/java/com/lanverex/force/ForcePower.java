/*
 * Three Force powers, each fixed to a float cost and a cooldown in ticks; byOrdinal wraps any
 * integer with floorMod, so -1 gives JUMP and 3 gives PUSH.
 */
package com.lanverex.force;

/**
 * Force powers, each with a cost and a cooldown in ticks.
 */
public enum ForcePower {
    PUSH(25.0F, 20),
    PULL(20.0F, 20),
    JUMP(15.0F, 25);

    private final float cost;
    private final int cooldownTicks;

    ForcePower(float cost, int cooldownTicks) {
        this.cost = cost;
        this.cooldownTicks = cooldownTicks;
    }

    public float cost() {
        return cost;
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }

    public static ForcePower byOrdinal(int ordinal) {
        ForcePower[] values = values();
        return values[Math.floorMod(ordinal, values.length)];
    }
}
