// Stand-in for Minecraft's AbstractClientPlayer: a player in the client level, mirroring a server player.
package net.minecraft.client.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player implements ClientAvatarEntity {
    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
