// Stand-in for Minecraft's PlayerModelType.
package net.minecraft.world.entity.player;

public class PlayerModelType {
}
