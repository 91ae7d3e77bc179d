package com.lanverex.blaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class BlasterStateTest {

    @Test
    void heatCoolsOnTheClockAndLocksAtFull() {
        BlasterState state = BlasterState.COLD.fired(100, 0.5f);
        assertEquals(0.5f, state.heatAt(100), 1e-6);
        assertEquals(0.25f, state.heatAt(120), 1e-6);
        assertEquals(0f, state.heatAt(1000), 1e-6);
        assertFalse(state.lockedAt(100));

        BlasterState full = state.fired(100, 0.6f);
        assertEquals(1f, full.heatAt(100), 1e-6);
        assertTrue(full.lockedAt(149));
        assertFalse(full.lockedAt(150));
    }

    @Test
    void stunFlagAndCodecs() {
        BlasterState state = BlasterState.COLD.fired(40, 0.3f).withStun(true);
        assertTrue(state.stun());
        assertEquals(state, BlasterState.CODEC.parse(BlasterState.CODEC.encodeStart(state).getOrThrow()).getOrThrow());
        assertEquals(BlasterState.COLD, BlasterState.CODEC.parse(JsonParser.parseString("{}")).getOrThrow());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        BlasterState.STREAM_CODEC.encode(buf, state);
        assertEquals(state, BlasterState.STREAM_CODEC.decode(buf));
    }
}
