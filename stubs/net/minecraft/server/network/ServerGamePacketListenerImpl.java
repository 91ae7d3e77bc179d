// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets sent are recorded in a list and reach the client playing as that player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        sent.add(packet);
        // The packet reaches the client within this call.
        ClientPacketDistributor.receive(player, packet);
    }
}
