package com.lanverex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The saber's state as item data: ignition phase, crystal color, hilt and thrown flag.
 *
 * @param ignited   whether the blade is switched on
 * @param toggledAt game time the power was last switched (clock base for the animation)
 * @param color     blade color
 * @param hilt      handle design
 * @param thrown    whether the saber is currently thrown
 */
public record SaberState(boolean ignited, long toggledAt, SaberColor color, HiltStyle hilt, boolean thrown) {

    /** Ticks the blade takes to reach full length. */
    public static final float IGNITE_TICKS = 5f;

    /** Ticks the blade takes to collapse when it retracts. */
    public static final float RETRACT_TICKS = 7f;

    /**
     * Every field is optional with a default, so sparse stored data decodes to an unlit blue
     * classic saber.
     */
    public static final Codec<SaberState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("ignited", false).forGetter(SaberState::ignited),
            Codec.LONG.optionalFieldOf("toggled_at", 0L).forGetter(SaberState::toggledAt),
            SaberColor.CODEC.optionalFieldOf("color", SaberColor.BLUE).forGetter(SaberState::color),
            HiltStyle.CODEC.optionalFieldOf("hilt", HiltStyle.CLASSIC).forGetter(SaberState::hilt),
            Codec.BOOL.optionalFieldOf("thrown", false).forGetter(SaberState::thrown)
    ).apply(instance, SaberState::new));

    /**
     * Colors and hilts travel as ordinals, so both sides must share the same enum order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SaberState> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, SaberState::ignited,
                    ByteBufCodecs.VAR_LONG, SaberState::toggledAt,
                    ByteBufCodecs.VAR_INT.map(SaberColor::byOrdinal, Enum::ordinal), SaberState::color,
                    ByteBufCodecs.VAR_INT.map(HiltStyle::byOrdinal, Enum::ordinal), SaberState::hilt,
                    ByteBufCodecs.BOOL, SaberState::thrown,
                    SaberState::new);

    public static SaberState off(HiltStyle hilt, SaberColor color) {
        // A toggledAt of 0 with an old game time counts as fully retracted, so the blade starts at
        // length 0.
        return new SaberState(false, 0, color, hilt, false);
    }

    public SaberState toggled(long gameTime) {
        // Restarts the animation clock, so the new phase runs from this time.
        return new SaberState(!ignited, gameTime, color, hilt, thrown);
    }

    public SaberState withThrown(boolean nowThrown) {
        return new SaberState(ignited, toggledAt, color, hilt, nowThrown);
    }

    /** Blade length fraction: linear rise on ignite, linear fall on retract. */
    public float extension(float gameTime) {
        // Clamped at 0 so a time before toggledAt cannot give a negative fraction.
        float elapsed = Math.max(0f, gameTime - toggledAt);
        // Three ticks after retracting gives 1 - 3/7, about 0.57.
        return ignited ? Math.min(1f, elapsed / IGNITE_TICKS) : 1f - Math.min(1f, elapsed / RETRACT_TICKS);
    }
}
