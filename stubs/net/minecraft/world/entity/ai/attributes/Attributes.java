// Stand-in for Minecraft's Attributes: the attribute holders the mod reads and sets.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> ARMOR = of("armor", 0.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("armor_toughness", 0.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2.0);
    public static final Holder<Attribute> ATTACK_SPEED = of("attack_speed", 4.0);
    public static final Holder<Attribute> FOLLOW_RANGE = of("follow_range", 32.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0.0);
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7);

    private static Holder<Attribute> of(String name, double defaultValue) {
        return Holder.direct(new Attribute("attribute.name." + name, defaultValue));
    }
}
