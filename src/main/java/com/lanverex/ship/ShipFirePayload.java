/*
 * A client request that carries a single boolean. Its codec writes and reads only that flag and
 * rebuilds the record from it.
 */
package com.lanverex.ship;

import com.lanverex.Lightsaber;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client request to fire the ship's weapons; {@code torpedo} selects a proton torpedo. */
public record ShipFirePayload(boolean torpedo) implements CustomPacketPayload {
    public static final Type<ShipFirePayload> TYPE = new Type<>(Lightsaber.id("ship_fire"));
    /**
     * Encodes the flag with the boolean codec, then builds a new record from the decoded value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipFirePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, ShipFirePayload::torpedo,
                    ShipFirePayload::new);

    @Override
    public Type<ShipFirePayload> type() {
        return TYPE;
    }
}
