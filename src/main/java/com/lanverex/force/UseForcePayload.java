/*
 * Carries a client's request to activate one Force power, sent as the power's ordinal and rebuilt
 * on arrival through ForcePower.byOrdinal.
 */
package com.lanverex.force;

import com.lanverex.Lightsaber;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: activate Force power {@code power}. */
public record UseForcePayload(ForcePower power) implements CustomPacketPayload {

    public static final Type<UseForcePayload> TYPE = new Type<>(Lightsaber.id("use_force"));

    /**
     * The power is written as its enum ordinal in a variable-length int, so client and server must
     * agree on the order of ForcePower's constants.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UseForcePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT.map(ForcePower::byOrdinal, ForcePower::ordinal), UseForcePayload::power,
                    UseForcePayload::new);

    /**
     * Every instance returns the same shared TYPE, so all requests travel under the one use_force
     * id.
     */
    @Override
    public Type<UseForcePayload> type() {
        return TYPE;
    }
}
