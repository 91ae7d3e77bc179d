// Stand-in for Minecraft's ServerBossEvent: a boss bar with the set of players it is shown to (each player's bossBars lists it).
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /** The player is shown the bar (its bossBars list holds it). */
    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.bossBars.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.bossBars.remove(this);
    }

    public Set<ServerPlayer> getPlayers() {
        return players;
    }
}
