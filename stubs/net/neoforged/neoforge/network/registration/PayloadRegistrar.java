// Stand-in for NeoForge's PayloadRegistrar: keeps every registered payload type (codec, handler) in a static table and delivers server-bound ones.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** One registered payload type; serverHandler is null for client-bound types. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> serverHandler) {
        T roundTrip(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            @SuppressWarnings("unchecked")
            T typed = (T) payload;
            codec.encode(buffer, typed);
            T decoded = codec.decode(buffer);
            if (buffer.readableBytes() != 0) {
                throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + type.id());
            }
            return decoded;
        }
    }

    /** Every payload type registered, by type. */
    public static final Map<CustomPacketPayload.Type<?>, Entry<?>> PAYLOADS = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry<>(type, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return add(new Entry<>(type, codec, null));
    }

    private PayloadRegistrar add(Entry<?> entry) {
        if (PAYLOADS.putIfAbsent(entry.type(), entry) != null) {
            throw new IllegalStateException("Payload " + entry.type().id() + " registered twice");
        }
        return this;
    }

    /** The registered entry for a payload's type; fails for a type never registered. */
    public static Entry<?> entry(CustomPacketPayload payload) {
        Entry<?> entry = PAYLOADS.get(payload.type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        return entry;
    }

    /** The payload as the other side reads it: encoded and decoded through its registered codec. */
    public static CustomPacketPayload roundTrip(CustomPacketPayload payload) {
        return entry(payload).roundTrip(payload);
    }

    /** A client sends a payload to the server: round-trips it, runs its handler with the sender in the context and returns it as decoded. */
    public static CustomPacketPayload receiveOnServer(ServerPlayer sender, CustomPacketPayload payload) {
        return deliver(entry(payload), sender, payload);
    }

    private static <T extends CustomPacketPayload> T deliver(Entry<T> entry, ServerPlayer sender, CustomPacketPayload payload) {
        T decoded = entry.roundTrip(payload);
        entry.serverHandler().handle(decoded, () -> sender);
        return decoded;
    }
}
