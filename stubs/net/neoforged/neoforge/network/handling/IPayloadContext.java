// Stand-in for NeoForge's IPayloadContext: what a payload handler learns about the delivery (the player involved).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending player for a server-bound payload, the receiving player for a client-bound one. */
    Player player();
}
