// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: title fade-in, stay and fade-out times in ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
}
