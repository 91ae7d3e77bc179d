// Stand-in for Minecraft's HumanoidMobRenderer.
package net.minecraft.client.renderer.entity;

public class HumanoidMobRenderer<T, U, V> {
}
