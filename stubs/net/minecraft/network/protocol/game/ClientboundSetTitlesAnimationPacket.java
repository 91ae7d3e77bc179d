// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitlesAnimationPacket {
}
