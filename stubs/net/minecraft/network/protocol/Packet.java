// Stand-in for Minecraft's Packet: what the server sends a player through its connection.
package net.minecraft.network.protocol;

import net.minecraft.client.multiplayer.ClientLevel;

public interface Packet {
    /** Stand-in helper: what the receiving client does with it, in its level (most packets are only recorded). */
    default void handle(ClientLevel level) {
    }
}
