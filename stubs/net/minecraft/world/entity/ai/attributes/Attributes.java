// Stand-in for Minecraft's Attributes: the attribute holders the mod reads and sets.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> ARMOR = of(0.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of(0.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of(2.0);
    public static final Holder<Attribute> ATTACK_SPEED = of(4.0);
    public static final Holder<Attribute> FOLLOW_RANGE = of(32.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of(0.0);
    public static final Holder<Attribute> MAX_HEALTH = of(20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of(0.7);

    private static Holder<Attribute> of(double defaultValue) {
        // Attributes here carry no value range, unlike Minecraft's clamped ranged attributes.
        return Holder.direct(new Attribute(defaultValue));
    }
}
