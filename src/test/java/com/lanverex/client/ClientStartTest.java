/*
 * Checks that the client start filled NeoForge's registration tables (renderers, model layers,
 * render-state modifiers, item extensions, special renderers, pipelines, the sky, keys, GUI layers
 * and payload handlers), then that the client's level follows the server's. The one test first
 * reads those static tables, which the start wrote before any test ran. It then spawns a Bantha on
 * the server, ticks once so the client gets its copy, and checks that copy's position and
 * renderer.
 */
package com.lanverex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.example.Example;
import com.lanverex.tatooine.Bantha;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** C1: the client start registers what the client code offers, and the client plays in the server's world. */
class ClientStartTest {
    /**
     * Created when the class loads, so the registration tables are already filled when the test
     * reads them.
     */
    private static final Example HOST = Example.start();

    /**
     * Looks up a key mapping by its name under the "key.lightsaber." prefix; orElseThrow fails the
     * test when the key is absent, so the loop over the eleven names needs no assertion of its
     * own.
     */
    private static KeyMapping key(String name) {
        return HOST.client.options.keyMappings.stream().filter(k -> k.getName().equals("key.lightsaber." + name))
                .findFirst().orElseThrow();
    }

    @Test
    void theClientRegistersItsPartsAndPlaysAlongTheServer() {
        Minecraft client = HOST.client;
        // Renderers for the mod's nine entity types, the Bantha's model layer, the render-state modifiers.
        assertEquals(Set.of(Lightsaber.THROWN_SABER.get(), Lightsaber.BLASTER_BOLT.get(), Lightsaber.XWING.get(),
                Lightsaber.PROTON_TORPEDO.get(), Lightsaber.STORMTROOPER.get(), Lightsaber.SITH_ASSASSIN.get(),
                TatooineCreatures.TUSKEN_RAIDER.get(), TatooineCreatures.JAWA.get(), TatooineCreatures.BANTHA.get()),
                EntityRenderersEvent.RegisterRenderers.PROVIDERS.keySet());
        // Only the Bantha's layer is checked, so other layers may be registered without breaking
        // this.
        assertTrue(EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.containsKey(BanthaModel.LAYER));
        // These are bare counts: one more or one fewer modifier registered anywhere changes them.
        assertEquals(2, RegisterRenderStateModifiersEvent.ENTITY_MODIFIERS.size());
        assertEquals(1, RegisterRenderStateModifiersEvent.AVATAR_MODIFIERS.size());
        // Client extensions (the saber and the five blasters), special item renderers, pipelines, the sky.
        assertEquals(6, IClientItemExtensions.REGISTERED.size());
        // The size check covers all six; only the saber's entry is looked up by item.
        assertNotNull(IClientItemExtensions.REGISTERED.get(Lightsaber.LIGHTSABER.get()));
        assertEquals(Set.of(Lightsaber.id("saber"), Lightsaber.id("blaster")), RegisterSpecialModelRendererEvent.RENDERERS.keySet());
        assertTrue(RegisterRenderPipelinesEvent.PIPELINES.containsAll(List.of(SaberPipelines.BLADE_CORE,
                SaberPipelines.BLADE_GLOW, SaberPipelines.BLADE_TRAIL, SaberPipelines.FORCE_WAVE, SaberPipelines.CUT_EMBER,
                SaberPipelines.SCORCH, HyperspaceClient.PIPELINE)));
        // instanceof is false on null, so a missing Tatooine skybox also fails here.
        assertTrue(RegisterCustomEnvironmentEffectRendererEvent.SKYBOXES.get(Lightsaber.id("tatooine")) instanceof TatooineSky);
        // The saber's arm pose, an enum extension: the start makes it as META-INF/enumextensions.json names it.
        assertNotNull(SaberArmPose.pose().transformer);
        // Eleven keys, and the GUI layers placed against the game's.
        for (String name : List.of("throw", "force_push", "force_pull", "force_jump", "force_lightning", "force_path",
                "force_slot_1", "force_slot_2", "force_slot_3", "ship_torpedo", "ship_hyperspace")) key(name);
        // Comparing the whole list checks both which layers exist and their exact order, so a
        // moved or added layer breaks it.
        assertEquals(List.of(VanillaGuiLayers.CAMERA_OVERLAYS, Lightsaber.id("force_vignette"), VanillaGuiLayers.CROSSHAIR,
                Lightsaber.id("ship_reticle"), VanillaGuiLayers.HOTBAR, Lightsaber.id("force"), Lightsaber.id("hyperspace")),
                client.gui.layerOrder);
        // A client handler for every client-bound payload.
        PayloadRegistrar.PAYLOADS.values().stream().filter(entry -> entry.serverHandler() == null).forEach(entry ->
                assertTrue(RegisterClientPayloadHandlersEvent.HANDLERS.containsKey(entry.type()), entry.type().id().toString()));

        // The client level mirrors the server's: a Bantha spawned there shows here, drawn by its renderer.
        assertSame(HOST.player.level(), client.level.source);
        // Same entity id: the client's player is the host's server player as seen from the client.
        assertEquals(HOST.player.getId(), client.player.getId());
        // Created with the COMMAND reason, then placed six blocks along X from the player at the
        // same height and Z.
        Bantha bantha = TatooineCreatures.BANTHA.get().create(HOST.player.level(), EntitySpawnReason.COMMAND);
        bantha.snapTo(HOST.player.getX() + 6, HOST.player.getY(), HOST.player.getZ(), 0, 0);
        HOST.player.level().addFreshEntity(bantha);
        // One tick sends the new entity to the client level; without it getEntity below finds
        // nothing.
        HOST.tick(1);
        // assertInstanceOf returns the cast copy and fails if the lookup gave null or another
        // type.
        Bantha seen = assertInstanceOf(Bantha.class, client.level.getEntity(bantha.getId()));
        assertEquals(bantha.position(), seen.position());
        // The renderer is looked up for the client's copy, the entity a frame would draw.
        assertInstanceOf(BanthaRenderer.class, HOST.entityRenderers.getRenderer(seen));
        // Removes the Bantha from the server level once the checks are done.
        bantha.discard();

    }
}
