package com.lanverex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Cue that an entity just parried a blow. Carries the parrying entity's id and a side value.
 */
public record ParryPayload(int entityId, int side) implements CustomPacketPayload {

	public static final Type<ParryPayload> TYPE =
			new Type<>(Lightsaber.id("parry"));

	/**
	 * Both fields travel as variable-length ints, in the order entityId then side; the decoder
	 * reads them back in that same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ParryPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, ParryPayload::entityId,
			ByteBufCodecs.VAR_INT, ParryPayload::side,
			ParryPayload::new);

	@Override
	public Type<ParryPayload> type() {
		return TYPE;
	}
}
