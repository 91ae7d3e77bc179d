// Stand-in for Minecraft's ToolMaterial: the damage bonus a tool material gives (iron only).
package net.minecraft.world.item;

public record ToolMaterial(float attackDamageBonus) {
    public static final ToolMaterial IRON = new ToolMaterial(2.0F);
}
