// Stand-in for NeoForge's ClientTickEvent: posted on the game bus by Minecraft.tick(), Post after the client's tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
