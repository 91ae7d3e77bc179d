// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingOut is posted when the client leaves the world (Minecraft.disconnect()).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
