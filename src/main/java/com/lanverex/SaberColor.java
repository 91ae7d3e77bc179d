/*
 * Blade colours as packed 0xRRGGBB values, stored and sent by lowercase id through CODEC, with
 * translatable names and lookups by ordinal or by id.
 */
package com.lanverex;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** The six blade colours and their RGB values. */
public enum SaberColor {
	BLUE(0x2673FF),
	GREEN(0x33FF40),
	RED(0xFF1A14),
	PURPLE(0xA030FF),
	YELLOW(0xFFD21A),
	WHITE(0xDDE6FF);

	public static final Codec<SaberColor> CODEC = Codec.STRING.xmap(SaberColor::byId, SaberColor::id);
	private static final SaberColor[] VALUES = values();

	private final int rgb;

	SaberColor(int rgb) {
		this.rgb = rgb;
	}

	public int rgb() {
		return rgb;
	}

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	public Component displayName() {
		return Component.translatable("lightsaber.color." + id());
	}

	public static SaberColor byOrdinal(int ordinal) {
		// Out-of-range ordinals are clamped, so -3 yields BLUE and 9 yields WHITE.
		return VALUES[Math.clamp(ordinal, 0, VALUES.length - 1)];
	}

	/**
	 * Matching is exact on the lowercase id, so "Red" falls back to BLUE.
	 */
	public static SaberColor byId(String id) {
		for (SaberColor color : VALUES) {
			if (color.id().equals(id)) {
				return color;
			}
		}
		return BLUE; // unknown id -> a safe default rather than a crash
	}
}
