// Stand-in for Minecraft's QuadrupedModel.
package net.minecraft.client.model;

public class QuadrupedModel<T> {
}
