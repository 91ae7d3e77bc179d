// Stand-in for Minecraft's ClientAvatarEntity.
package net.minecraft.client.entity;

public class ClientAvatarEntity {
}
