// Stand-in for Minecraft's MobEffects: the effect holders the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> HASTE = of(MobEffectCategory.BENEFICIAL, "haste");
    public static final Holder<MobEffect> MINING_FATIGUE = of(MobEffectCategory.HARMFUL, "mining_fatigue");
    public static final Holder<MobEffect> NAUSEA = of(MobEffectCategory.HARMFUL, "nausea");
    public static final Holder<MobEffect> SLOWNESS = of(MobEffectCategory.HARMFUL, "slowness");
    public static final Holder<MobEffect> SPEED = of(MobEffectCategory.BENEFICIAL, "speed");
    public static final Holder<MobEffect> STRENGTH = of(MobEffectCategory.BENEFICIAL, "strength");
    public static final Holder<MobEffect> WEAKNESS = of(MobEffectCategory.HARMFUL, "weakness");

    /**
     * These are direct holders that are never registered; the game's effects are registry
     * references with ids.
     */
    private static Holder<MobEffect> of(MobEffectCategory category, String name) {
        return Holder.direct(new MobEffect(category, name));
    }
}
