// Stand-in for Minecraft's LocalPlayer: the client's own player, linked to its player on the server (the connection's two ends).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    /** The server's player this client plays as: payloads sent to the server come from it. */
    public final ServerPlayer serverPlayer;
    public final ClientInput input = new ClientInput();

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getDisplayName().getString());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }
}
