/*
 * Network payload for a Force wave, carrying its origin and direction as vectors plus a float
 * travel distance, identified by the force_wave id through type().
 */
package com.lanverex.force;

import com.lanverex.Lightsaber;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/** Payload carrying a Force wave's origin, direction and travel distance. */
public record ForceWavePayload(Vec3 origin, Vec3 direction, float travel) implements CustomPacketPayload {
    public static final Type<ForceWavePayload> TYPE = new Type<>(Lightsaber.id("force_wave"));
    /**
     * Field order here fixes the wire layout, so origin, direction and travel are read back in
     * exactly this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ForceWavePayload> STREAM_CODEC = StreamCodec.composite(
            Vec3.STREAM_CODEC, ForceWavePayload::origin,
            Vec3.STREAM_CODEC, ForceWavePayload::direction,
            ByteBufCodecs.FLOAT, ForceWavePayload::travel,
            ForceWavePayload::new
    );

    @Override
    public Type<ForceWavePayload> type() {
        return TYPE;
    }
}
