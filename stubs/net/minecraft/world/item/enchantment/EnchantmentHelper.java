// Stand-in for Minecraft's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
