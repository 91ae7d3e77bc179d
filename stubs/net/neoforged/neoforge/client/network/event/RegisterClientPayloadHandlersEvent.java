// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent: mod-bus event whose client handlers are kept by payload type in a static table.
package net.neoforged.neoforge.client.network.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterClientPayloadHandlersEvent extends Event {
    /** The client handler of each client-bound payload type. */
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> HANDLERS = new LinkedHashMap<>();

    /** The type must have been registered (playToClient) in RegisterPayloadHandlersEvent. */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        if (!PayloadRegistrar.PAYLOADS.containsKey(type)) throw new IllegalStateException("Unregistered payload " + type.id());
        if (HANDLERS.putIfAbsent(type, handler) != null) throw new IllegalStateException("Duplicate client handler " + type.id());
    }
}
