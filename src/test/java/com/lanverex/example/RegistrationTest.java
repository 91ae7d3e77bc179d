/*
 * Checks that one started host has filled the game and NeoForge registries with the mod's entries,
 * built its three creative tabs, and set up entity attributes, spawn placements, network payload
 * handlers and the /force command. Every test reads shared global state that the start leaves
 * behind: registries, DefaultAttributes.SUPPLIERS, PayloadRegistrar.PAYLOADS, the host's
 * spawnPlacements and the server's command dispatcher. Registry checks go through ours, so vanilla
 * entries never count toward the sets and sizes.
 */
package com.lanverex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.Outfit;
import com.lanverex.SaberState;
import com.lanverex.ThrowSaberPayload;
import com.lanverex.force.ForceLightning;
import com.lanverex.force.ForceMastery;
import com.lanverex.force.PathPowers;
import com.lanverex.force.UseForcePayload;
import com.lanverex.SaberStrikes;
import com.lanverex.ship.Hyperspace;
import com.lanverex.ship.ShipFirePayload;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** M1 to M3: what the start registers for the mod. */
class RegistrationTest {
    /**
     * Being static, the start runs once when the class initializes, before any test method, and
     * all three tests inspect what that single call registered.
     */
    private static final Example HOST = Example.start();

    /**
     * Keeps only ids whose namespace equals Lightsaber.MODID and returns their paths, so an entry
     * registered as that namespace plus "jawa" shows up as "jawa". A registry with no mod entries
     * gives an empty set.
     */
    private static Set<String> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Lightsaber.MODID))
                .map(Identifier::getPath).collect(Collectors.toSet());
    }

    @Test
    void everyRegisterFilledItsRegistry() {
        assertEquals(Set.of("saber_state", "blaster_state"), ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
        // Only the count of sound events is pinned, so adding or removing one breaks this line
        // even though no names are listed.
        assertEquals(18, ours(BuiltInRegistries.SOUND_EVENT).size());
        assertEquals(Set.of("blaster_bolt", "xwing", "proton_torpedo", "stormtrooper", "sith_assassin", "thrown_saber",
                "tusken_raider", "jawa", "bantha"), ours(BuiltInRegistries.ENTITY_TYPE));
        Set<String> items = ours(BuiltInRegistries.ITEM);
        // This is containsAll, not equality, so other items such as the outfit pieces may also be
        // registered. The full set is the failure message, which shows what was actually there.
        assertTrue(items.containsAll(List.of("lightsaber", "heavy_pistol", "assault_carbine", "trooper_pistol", "dc15",
                "f11d", "stormtrooper_spawn_egg", "sith_assassin_spawn_egg", "scrap", "xwing", "gaffi_stick",
                "blue_milk_bucket", "tusken_raider_spawn_egg", "jawa_spawn_egg", "bantha_spawn_egg", "hubba_gourd",
                "moisture_vaporator", "cantina_band")), items.toString());
        // Every Outfit constant must resolve to a non-null item.
        for (Outfit outfit : Outfit.values()) assertNotNull(outfit.item());
        assertTrue(ours(BuiltInRegistries.BLOCK).containsAll(List.of("cantina_band", "gnarled_sapling", "hubba_bush",
                "moisture_vaporator", "gnarled_log", "petrified_log", "wreck_plating")));
        // Unlike blocks, block entity types are checked as an exact set: only these two blocks
        // carry one.
        assertEquals(Set.of("cantina_band", "moisture_vaporator"), ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(Set.of("vaporator", "gnarled_tree", "petrified_log"), ours(BuiltInRegistries.FEATURE));
        assertEquals(Set.of("tatooine"), ours(BuiltInRegistries.STRUCTURE_TYPE));
        assertEquals(Set.of("tatooine_piece"), ours(BuiltInRegistries.STRUCTURE_PIECE));
        assertEquals(Set.of("force", "force_progress"), ours(NeoForgeRegistries.ATTACHMENT_TYPES));
        // The saber item carries its state component from registration on.
        assertEquals(SaberState.off(HiltStyle.CLASSIC, com.lanverex.SaberColor.BLUE),
                new ItemStack(Lightsaber.LIGHTSABER.get()).get(Lightsaber.SABER_STATE.get()));
    }

    @Test
    void creativeTabsListTheirItems() {
        CreativeModeTab sabers = Lightsaber.TAB.get();
        // The contents are built before getDisplayItems is read, because the display list is
        // filled by buildContents.
        sabers.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        // stateOf gives null for stacks that are not sabers, so the F11D and any other non-saber
        // entries drop out here. The remaining states must then be exactly one per hilt style,
        // each unlit in its signature color.
        List<SaberState> states = sabers.getDisplayItems().stream().map(Lightsaber::stateOf)
                .filter(java.util.Objects::nonNull).toList();
        assertEquals(HiltStyle.values().length, states.size());
        for (HiltStyle hilt : HiltStyle.values()) {
            assertTrue(states.contains(SaberState.off(hilt, hilt.signature())), hilt.toString());
        }
        assertTrue(sabers.getDisplayItems().stream().anyMatch(s -> s.is(Lightsaber.F11D.get())));

        CreativeModeTab tatooine = Lightsaber.TATOOINE_TAB.get();
        tatooine.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertTrue(tatooine.getDisplayItems().stream().anyMatch(s -> s.is(TatooineCreatures.BLUE_MILK.get())));
        // The Tatooine tab must hold exactly 20 stacks, so adding an item to it means changing
        // this count.
        assertEquals(20, tatooine.getDisplayItems().size());

        CreativeModeTab outfits = Lightsaber.OUTFITS_TAB.get();
        outfits.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals(Outfit.values().length, outfits.getDisplayItems().size());
    }

    @Test
    void subscribersRegisterAttributesPlacementsPayloadsAndCommands() {
        // Each of these five mobs needs both default attributes and a spawn placement. A mob
        // missing from either table fails with its type in the message.
        for (var type : List.of(Lightsaber.STORMTROOPER, Lightsaber.SITH_ASSASSIN, TatooineCreatures.TUSKEN_RAIDER,
                TatooineCreatures.JAWA, TatooineCreatures.BANTHA)) {
            EntityType<?> entityType = type.get();
            assertTrue(DefaultAttributes.SUPPLIERS.containsKey(entityType), entityType.toString());
            assertTrue(HOST.spawnPlacements.containsKey(entityType), entityType.toString());
        }
        // The eight payload types a client sends to the server; each must have a server handler
        // registered.
        List<CustomPacketPayload.Type<?>> serverBound = List.of(ThrowSaberPayload.TYPE, UseForcePayload.TYPE,
                ForceLightning.HoldPayload.TYPE, SaberStrikes.StrikePayload.TYPE, ShipFirePayload.TYPE,
                Hyperspace.JumpPayload.TYPE, ForceMastery.UnlockPayload.TYPE, PathPowers.KeyPayload.TYPE);
        for (CustomPacketPayload.Type<?> type : serverBound) {
            assertNotNull(PayloadRegistrar.PAYLOADS.get(type).serverHandler(), type.id().toString());
        }
        // Sixteen types are registered in all, so eight more exist beyond the server-bound list,
        // and this line checks them only by count.
        assertEquals(16, PayloadRegistrar.PAYLOADS.size());
        assertNotNull(HOST.server.getCommands().getDispatcher().getRoot().getChild("force"));
    }
}
