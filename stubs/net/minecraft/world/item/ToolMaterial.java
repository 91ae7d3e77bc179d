// Stand-in for Minecraft's ToolMaterial: the durability and damage bonus a tool material gives (iron only).
package net.minecraft.world.item;

public record ToolMaterial(int durability, float attackDamageBonus) {
    public static final ToolMaterial IRON = new ToolMaterial(250, 2.0F);
}
