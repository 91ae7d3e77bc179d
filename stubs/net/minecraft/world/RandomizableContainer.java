// Stand-in for Minecraft's RandomizableContainer.
package net.minecraft.world;

public interface RandomizableContainer {
}
