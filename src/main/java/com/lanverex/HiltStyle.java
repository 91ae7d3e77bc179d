/*
 * Lists the hilt styles, each paired with a signature SaberColor, and converts a style to and from
 * its string id for saving and translation keys. byId and byOrdinal never fail: an id with no
 * match gives CLASSIC, and an ordinal outside the range is pulled to the nearest end.
 */
package com.lanverex;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Hilt silhouette. Each style carries a signature colour.
 */
public enum HiltStyle {
    CLASSIC(SaberColor.BLUE),
    HERITAGE(SaberColor.BLUE),
    VETERAN(SaberColor.BLUE),
    DARKLORD(SaberColor.RED),
    DUELIST(SaberColor.RED),
    CROSSGUARD(SaberColor.RED),
    STAFF(SaberColor.RED),
    MASTER(SaberColor.PURPLE),
    CRYSTAL(SaberColor.GREEN),
    SCAVENGER(SaberColor.YELLOW);

    /**
     * Decoding never fails: an unknown id decodes to CLASSIC and is not reported as an error.
     */
    public static final Codec<HiltStyle> CODEC = Codec.STRING.xmap(HiltStyle::byId, HiltStyle::id);

    // Cached copy of values(), so lookups don't copy the array each call.
    private static final HiltStyle[] VALUES = values();

    private final SaberColor signature;

    HiltStyle(SaberColor signature) {
        this.signature = signature;
    }

    public SaberColor signature() {
        return signature;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component displayName() {
        return Component.translatable("lightsaber.hilt." + id());
    }

    /**
     * Out-of-range input is clamped, not rejected: byOrdinal(-3) gives CLASSIC and byOrdinal(99)
     * gives SCAVENGER, index 9.
     */
    public static HiltStyle byOrdinal(int ordinal) {
        return VALUES[Math.clamp(ordinal, 0, VALUES.length - 1)];
    }

    /**
     * The match is case-sensitive, so "darklord" finds DARKLORD but "DARKLORD", null or "" fall
     * through to CLASSIC.
     */
    public static HiltStyle byId(String id) {
        for (HiltStyle style : VALUES) {
            if (style.id().equals(id)) return style;
        }
        return CLASSIC;
    }
}
