// Stand-in for Minecraft's ClientAvatarEntity: marks a client-side entity drawn with a player's model.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}
