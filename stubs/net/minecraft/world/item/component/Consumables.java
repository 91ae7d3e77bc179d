// Stand-in for Minecraft's Consumables: the ready-made consumables (plain food, and milk that clears effects).
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemUseAnimation;

public class Consumables {
    public static final Consumable DEFAULT_FOOD = new Consumable(1.6F, ItemUseAnimation.EAT, List.of());
    public static final Consumable MILK_BUCKET = new Consumable(1.6F, ItemUseAnimation.DRINK, List.of(LivingEntity::removeAllEffects));
}
