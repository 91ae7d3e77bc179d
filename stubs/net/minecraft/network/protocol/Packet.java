// Stand-in for Minecraft's Packet: what the server sends a player through its connection.
package net.minecraft.network.protocol;

public interface Packet {
}
