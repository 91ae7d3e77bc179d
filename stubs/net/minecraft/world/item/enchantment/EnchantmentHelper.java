// Stand-in for Minecraft's EnchantmentHelper: no enchantments exist here, so damage passes unchanged and nothing happens after an attack.
package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        return damage;
    }

    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {
    }
}
