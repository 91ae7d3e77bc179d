// Stand-in for Minecraft's AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public static enum Operation {
    }
}
