package com.lanverex.blaster;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Heat + overheat lockout. Heat fades over time, so it is stored as "heat at stamp" and
 *  cooling is applied when it is read. */
public record BlasterState(float heat, long stamp, long lockedUntil, boolean stun) {

    /**
     * All fields zero, so heatAt returns 0 at any time and lockedAt is false for any non-negative
     * game time.
     */
    public static final BlasterState COLD = new BlasterState(0f, 0L, 0L, false);
    /** Fraction of the gauge shed per tick: a full gauge clears in 80 ticks. */
    public static final float COOLING_PER_TICK = 0.0125f;
    /** Forced pause after hitting the limit: 2.5 seconds. */
    public static final int OVERHEAT_LOCK_TICKS = 50;

    /**
     * Every field is optional with a zero default, so saved data missing a key decodes as cold
     * rather than failing.
     */
    public static final Codec<BlasterState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("heat", 0f).forGetter(BlasterState::heat),
            Codec.LONG.optionalFieldOf("stamp", 0L).forGetter(BlasterState::stamp),
            Codec.LONG.optionalFieldOf("locked_until", 0L).forGetter(BlasterState::lockedUntil),
            Codec.BOOL.optionalFieldOf("stun", false).forGetter(BlasterState::stun)
    ).apply(i, BlasterState::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, BlasterState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, BlasterState::heat,
            ByteBufCodecs.VAR_LONG, BlasterState::stamp,
            ByteBufCodecs.VAR_LONG, BlasterState::lockedUntil,
            ByteBufCodecs.BOOL, BlasterState::stun,
            BlasterState::new);

    /** The heat a gun holds at this moment, cooling applied on the clock. */
    public float heatAt(double gameTime) {
        // Heat is clamped at zero and time before the stamp counts as no cooling. Example: heat
        // 0.5 stamped at tick 100, read at 120, gives 0.5 - 20 * 0.0125 = 0.25.
        return Math.max(0f, heat - (float) Math.max(0.0, gameTime - stamp) * COOLING_PER_TICK);
    }

    public boolean lockedAt(long gameTime) {
        // The lock ends exactly at lockedUntil; a tick equal to it is already unlocked.
        return gameTime < lockedUntil;
    }

    public BlasterState fired(long gameTime, float heatPerShot) {
        // Heat is capped at 1, so reaching the cap is what triggers the lockout; the stamp moves
        // to now so later cooling starts from this shot.
        float h = Math.min(1f, heatAt(gameTime) + heatPerShot);
        return new BlasterState(h, gameTime,
                h >= 1f ? gameTime + OVERHEAT_LOCK_TICKS : lockedUntil, stun);
    }

    public BlasterState withStun(boolean s) {
        return new BlasterState(heat, stamp, lockedUntil, s);
    }
}
