// Stand-in for NeoForge's PacketDistributor: round-trips each client-bound payload through its codec, records it in SENT per receiving player and hands it to that player's client, if one is connected.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** One payload delivered to one player, as the player's client decodes it. */
    public record Sent(ServerPlayer to, CustomPacketPayload payload) {
    }

    public static final List<Sent> SENT = new ArrayList<>();

    /** A player tracks what lies within this many chunks of its own chunk, in its level. */
    public static final int TRACKING_CHUNKS = 10;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(List.of(player), payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        send(trackers(entity, false), payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        send(trackers(entity, true), payload, payloads);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        List<ServerPlayer> to = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (near(player, chunk)) to.add(player);
        }
        send(to, payload, payloads);
    }

    private static List<ServerPlayer> trackers(Entity entity, boolean self) {
        List<ServerPlayer> to = new ArrayList<>();
        if (!(entity.level() instanceof ServerLevel level)) return to;
        ChunkPos chunk = ChunkPos.containing(entity.blockPosition());
        for (ServerPlayer player : level.players()) {
            if (player == entity ? self : near(player, chunk)) to.add(player);
        }
        return to;
    }

    /** Whether the player is within tracking range of the chunk (also the level's entity tracking). */
    public static boolean near(ServerPlayer player, ChunkPos chunk) {
        ChunkPos at = ChunkPos.containing(player.blockPosition());
        // This is a fixed square of chunks. The real server uses its view distance instead, and
        // for entities each type's own tracking range.
        return Math.abs(at.x - chunk.x) <= TRACKING_CHUNKS && Math.abs(at.z - chunk.z) <= TRACKING_CHUNKS;
    }

    private static void send(List<ServerPlayer> to, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>();
        all.add(payload);
        all.addAll(List.of(payloads));
        for (CustomPacketPayload one : all) {
            for (ServerPlayer player : to) {
                CustomPacketPayload decoded = PayloadRegistrar.roundTrip(one);
                SENT.add(new Sent(player, decoded));
                ClientPacketDistributor.receive(player, decoded);
            }
        }
    }
}
