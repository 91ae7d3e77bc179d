// Stand-in for Minecraft's ServerPlayer: the server's player in a ServerLevel; overlay and system messages, boss bars shown and vanilla packets sent to it are recorded in lists.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final List<Component> overlayMessages = new ArrayList<>();
    public final List<Component> systemMessages = new ArrayList<>();
    /** Boss bars shown to this player (added and removed by ServerBossEvent), in order. */
    public final List<ServerBossEvent> bossBars = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public void sendSystemMessage(Component message) {
        // This is only recorded, unlike Minecraft, which also sends it to the client.
        systemMessages.add(message);
    }
}
