// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to players (each player's bossBars lists the bars it is shown).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /** The player is shown the bar (its bossBars list holds it once). */
    public void addPlayer(ServerPlayer player) {
        // Unlike Minecraft, this sends the player no packet.
        if (!player.bossBars.contains(this)) player.bossBars.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        player.bossBars.remove(this);
    }
}
