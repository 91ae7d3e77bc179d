// Stand-in for Minecraft's ClientboundAnimatePacket: an entity the player sees swung an arm; the client swings its copy.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/**
 * The game's packet carries an action number, not a hand.
 */
public record ClientboundAnimatePacket(int entityId, InteractionHand hand) implements Packet {
    @Override
    public void handle(ClientLevel level) {
        if (level.getEntity(entityId) instanceof LivingEntity entity) entity.swing(hand);
    }
}
