// Stand-in for Minecraft's MobEffect: a status effect kind with its category.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final String name;

    public MobEffect(MobEffectCategory category, String name) {
        this.category = category;
        this.name = name;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return name;
    }
}
