package com.lanverex.force;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The power of the Force — the shared pool every Force ability drains.
 *
 * <p>The raw point value <strong>is</strong> the meter, 0–{@value #MAX}.
 */
public record ForceData(float amount) {

    public static final float MAX = 100.0f;

    public static final ForceData FULL = new ForceData(MAX);

    /**
     * A missing "amount" decodes as MAX, so stored data without it reads as a full meter.
     */
    public static final MapCodec<ForceData> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("amount", MAX).forGetter(ForceData::amount)
    ).apply(instance, ForceData::new));

    /**
     * Sent as a raw float. Neither codec clamps to 0–MAX.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ForceData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ForceData::amount,
            ForceData::new
    );
}
