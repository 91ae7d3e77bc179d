/*
 * Stores a fired, stunned BlasterState on a DC15 stack under the registered component type and
 * checks that the value comes back equal through the component's codec and through its stream
 * codec, and that an empty JSON object decodes to COLD.
 */
package com.lanverex.blaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.lanverex.Lightsaber;
import com.lanverex.example.Example;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class BlasterStateTest {
    static final Example HOST = Example.start();

    @Test
    void aBlasterStackSavesAndSyncsThroughTheRegisteredComponent() {
        DataComponentType<BlasterState> type = Lightsaber.BLASTER_STATE.get();
        ItemStack blaster = new ItemStack(Lightsaber.DC15.get());
        BlasterState state = BlasterState.COLD.fired(40, 1f).withStun(true);
        blaster.set(type, state);
        // The value is read back from the stack, encoded, then parsed, and the result must equal
        // the state that was set.
        assertEquals(state, type.codec().parse(type.codec().encodeStart(blaster.get(type)).getOrThrow()).getOrThrow());
        // Every field of the JSON form may be left out: a bare object must decode to exactly COLD.
        assertEquals(BlasterState.COLD, type.codec().parse(JsonParser.parseString("{}")).getOrThrow());
        // Writing to a fresh buffer and then decoding from it checks the network form in the same
        // order it is written.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        type.streamCodec().encode(buf, blaster.get(type));
        assertEquals(state, type.streamCodec().decode(buf));
    }
}
