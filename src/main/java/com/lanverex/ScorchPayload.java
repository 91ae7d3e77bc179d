/*
 * Carries a saber burn mark from server to clients: the block struck, the exact hit point, the
 * face hit, a slash flag and an angle. The composite codec writes and reads these five fields, and
 * send builds one straight from a block ray hit result.
 */
package com.lanverex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Marque de brûlure laissée par le sabre sur un bloc, envoyée aux clients.
 */
public record ScorchPayload(BlockPos block, Vec3 at, Direction face, boolean slash, float angle)
        implements CustomPacketPayload {

    public static final Type<ScorchPayload> TYPE = new Type<>(Lightsaber.id("scorch"));
    /**
     * The codec's field pairs must stay in the record's component order, since decoding passes
     * them by position to the constructor; both the block cell and the precise hit point travel.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScorchPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ScorchPayload::block,
            Vec3.STREAM_CODEC, ScorchPayload::at,
            Direction.STREAM_CODEC, ScorchPayload::face,
            ByteBufCodecs.BOOL, ScorchPayload::slash,
            ByteBufCodecs.FLOAT, ScorchPayload::angle,
            ScorchPayload::new);

    @Override
    public Type<ScorchPayload> type() {
        return TYPE;
    }

    /** Transmet la brûlure aux seuls joueurs qui suivent le chunk touché. */
    public static void send(ServerLevel level, BlockHitResult hit, boolean slash, float angle) {
        PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(hit.getBlockPos()),
                new ScorchPayload(hit.getBlockPos(), hit.getLocation(), hit.getDirection(), slash, angle));
    }
}
