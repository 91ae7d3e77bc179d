package com.lanverex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class SaberStateTest {

    @Test
    void codecRoundTripsAndSparseDataDecodesToDefaults() {
        SaberState state = new SaberState(true, 1234L, SaberColor.PURPLE, HiltStyle.STAFF, true);
        assertEquals(state, SaberState.CODEC.parse(SaberState.CODEC.encodeStart(state).getOrThrow()).getOrThrow());
        assertEquals(SaberState.off(HiltStyle.CLASSIC, SaberColor.BLUE),
                SaberState.CODEC.parse(JsonParser.parseString("{}")).getOrThrow());
        // Unknown ids fall back instead of failing.
        assertEquals(new SaberState(true, 0, SaberColor.BLUE, HiltStyle.CLASSIC, false),
                SaberState.CODEC.parse(JsonParser.parseString(
                        "{\"ignited\":true,\"color\":\"teal\",\"hilt\":\"nope\"}")).getOrThrow());
    }

    @Test
    void streamCodecRoundTrips() {
        SaberState state = new SaberState(true, 987654321L, SaberColor.YELLOW, HiltStyle.SCAVENGER, false);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        SaberState.STREAM_CODEC.encode(buf, state);
        assertEquals(state, SaberState.STREAM_CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void extensionRisesOnIgnitionAndFallsOnRetraction() {
        SaberState lit = SaberState.off(HiltStyle.CLASSIC, SaberColor.BLUE).toggled(100);
        assertEquals(0f, lit.extension(90), 1e-6);
        assertEquals(0.4f, lit.extension(102), 1e-6);
        assertEquals(1f, lit.extension(200), 1e-6);
        SaberState off = lit.toggled(300);
        assertEquals(1f - 3f / 7f, off.extension(303), 1e-6);
        assertEquals(0f, off.extension(400), 1e-6);
    }

    @Test
    void idsAndOrdinalsFallBack() {
        assertEquals(SaberColor.GREEN, SaberColor.byId("green"));
        assertEquals(SaberColor.BLUE, SaberColor.byId(null));
        assertEquals(SaberColor.BLUE, SaberColor.byOrdinal(-3));
        assertEquals(SaberColor.WHITE, SaberColor.byOrdinal(99));
        assertEquals(HiltStyle.CROSSGUARD, HiltStyle.byId("crossguard"));
        assertEquals(HiltStyle.CLASSIC, HiltStyle.byId("unknown"));
        assertEquals(HiltStyle.CLASSIC, HiltStyle.byOrdinal(-3));
        assertEquals(HiltStyle.SCAVENGER, HiltStyle.byOrdinal(99));
    }
}
