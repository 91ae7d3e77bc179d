/*
 * Checks the saber state component three ways: a round trip through its registered codec and
 * stream codec, blade extension timing on ignition and retraction, and the fallbacks of the colour
 * and hilt lookups on bad input. Sparse or unknown saved data decodes to defaults instead of
 * failing.
 */
package com.lanverex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.lanverex.example.Example;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SaberStateTest {
    /**
     * Starting the example host registers the components, so that Lightsaber.SABER_STATE.get()
     * resolves.
     */
    static final Example HOST = Example.start();

    @Test
    void aSaberStackSavesAndSyncsThroughTheRegisteredComponent() {
        DataComponentType<SaberState> type = Lightsaber.SABER_STATE.get();
        ItemStack saber = new ItemStack(Lightsaber.LIGHTSABER.get());
        SaberState state = new SaberState(true, 987654321L, SaberColor.PURPLE, HiltStyle.STAFF, true);
        saber.set(type, state);
        // Encodes with the codec and parses the result back; every field must come back equal, the
        // large toggle time and the thrown flag included.
        assertEquals(state, type.codec().parse(type.codec().encodeStart(saber.get(type)).getOrThrow()).getOrThrow());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        type.streamCodec().encode(buf, saber.get(type));
        assertEquals(state, type.streamCodec().decode(buf));
        // No readable bytes left means the decoder consumed exactly what the encoder wrote.
        assertEquals(0, buf.readableBytes());
        // Sparse saved data decodes to defaults; unknown ids fall back instead of failing.
        assertEquals(SaberState.off(HiltStyle.CLASSIC, SaberColor.BLUE), type.codec().parse(JsonParser.parseString("{}")).getOrThrow());
        // Unknown colour and hilt ids become BLUE and CLASSIC, and a missing toggle time and
        // thrown flag read as 0 and false, while the given ignited flag is kept.
        assertEquals(new SaberState(true, 0, SaberColor.BLUE, HiltStyle.CLASSIC, false),
                type.codec().parse(JsonParser.parseString(
                        "{\"ignited\":true,\"color\":\"teal\",\"hilt\":\"nope\"}")).getOrThrow());
    }

    @Test
    void extensionRisesOnIgnitionAndFallsOnRetraction() {
        SaberState lit = SaberState.off(HiltStyle.CLASSIC, SaberColor.BLUE).toggled(100);
        // Before its toggle time the blade reads 0, and long after, 1.
        assertEquals(0f, lit.extension(90), 1e-6);
        assertEquals(1f, lit.extension(200), 1e-6);
        SaberState off = lit.toggled(300);
        // Retraction runs over seven ticks: three ticks after turning off at tick 300, the blade
        // reads 1 - 3/7, about 0.571.
        assertEquals(1f - 3f / 7f, off.extension(303), 1e-6);
        assertEquals(0f, off.extension(400), 1e-6);
    }

    @Test
    void idsAndOrdinalsFallBack() {
        assertEquals(SaberColor.GREEN, SaberColor.byId("green"));
        assertEquals(SaberColor.BLUE, SaberColor.byId(null));
        // Ordinals out of range fall back as well: -3 gives BLUE for colours and 99 gives WHITE.
        assertEquals(SaberColor.BLUE, SaberColor.byOrdinal(-3));
        assertEquals(SaberColor.WHITE, SaberColor.byOrdinal(99));
        assertEquals(HiltStyle.CROSSGUARD, HiltStyle.byId("crossguard"));
        assertEquals(HiltStyle.CLASSIC, HiltStyle.byId("unknown"));
        assertEquals(HiltStyle.CLASSIC, HiltStyle.byOrdinal(-3));
        assertEquals(HiltStyle.SCAVENGER, HiltStyle.byOrdinal(99));
    }
}
