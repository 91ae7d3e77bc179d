// Stand-in for NeoForge's ClientPacketDistributor: the client end of the connection; payloads go to the linked server player's handler (recorded in SENT), and payloads and packets the server sends that player are queued for the client's handlers.
package net.neoforged.neoforge.client.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    /** Payloads and packets received from the server and not handled yet (Minecraft.tick handles them). */
    private static final List<Object> RECEIVED = new ArrayList<>();
    /** Every payload this client sent to the server, in order (as the server decoded it). */
    public static final List<CustomPacketPayload> SENT = new ArrayList<>();

    private ClientPacketDistributor() {
    }

    /** Round-trips each payload through its codec and runs its server handler with the client's server player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Minecraft.getInstance().player.serverPlayer;
        SENT.add(PayloadRegistrar.receiveOnServer(sender, payload));
        for (CustomPacketPayload more : payloads) SENT.add(PayloadRegistrar.receiveOnServer(sender, more));
    }

    /** Stand-in helper: a (decoded) payload or a packet the server sent to a player reaches this client when that is its player. */
    public static void receive(ServerPlayer to, Object received) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.serverPlayer == to) RECEIVED.add(received);
    }

    /** Stand-in helper: handles each packet and runs the registered client handler of each payload received, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handleReceived() {
        List<Object> received = List.copyOf(RECEIVED);
        RECEIVED.clear();
        for (Object one : received) {
            if (one instanceof Packet packet) {
                packet.handle(Minecraft.getInstance().level);
                continue;
            }
            CustomPacketPayload payload = (CustomPacketPayload) one;
            IPayloadHandler handler = RegisterClientPayloadHandlersEvent.HANDLERS.get(payload.type());
            if (handler == null) throw new IllegalStateException("No client handler for " + payload.type().id());
            handler.handle(payload, () -> Minecraft.getInstance().player);
        }
    }

    /** Stand-in helper: drops what was received but not handled (the client left). */
    public static void clearReceived() {
        RECEIVED.clear();
    }
}
