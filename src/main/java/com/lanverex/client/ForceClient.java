package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.ParryPayload;
import com.lanverex.SaberCutting;
import com.lanverex.SaberStrikes;
import com.lanverex.ScorchPayload;
import com.lanverex.force.ForceLightning;
import com.lanverex.force.ForcePower;
import com.lanverex.force.ForceWavePayload;
import com.lanverex.force.PathPowers;
import com.lanverex.force.UseForcePayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client key bindings for the Force, the HUD layers, and the handlers for payloads the server
 * sends to the client.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class ForceClient {
    /**
     * Holds only static state and event handlers, so it is never instantiated.
     */
    private ForceClient() {}

    private static final KeyMapping PUSH_KEY = new KeyMapping(
            "key.lightsaber.force_push", InputConstants.KEY_G, LightsaberClient.KEY_CATEGORY);
    private static final KeyMapping PULL_KEY = new KeyMapping(
            "key.lightsaber.force_pull", InputConstants.KEY_V, LightsaberClient.KEY_CATEGORY);
    private static final KeyMapping JUMP_KEY = new KeyMapping(
            "key.lightsaber.force_jump", InputConstants.KEY_B, LightsaberClient.KEY_CATEGORY);
    private static final KeyMapping LIGHTNING_KEY = new KeyMapping(
            "key.lightsaber.force_lightning", InputConstants.KEY_H, LightsaberClient.KEY_CATEGORY);
    /** Whether we've last told the server the chain is held. */
    private static boolean lightningHeld;

    /** Opens the Force Path unlock screen. */
    private static final KeyMapping PATH_SCREEN_KEY = new KeyMapping(
            "key.lightsaber.force_path", InputConstants.KEY_K, LightsaberClient.KEY_CATEGORY);

    /** The three skill slot keys, in display order. */
    private static final KeyMapping[] SLOT_KEYS = {
            new KeyMapping("key.lightsaber.force_slot_1", InputConstants.KEY_Y, LightsaberClient.KEY_CATEGORY),
            new KeyMapping("key.lightsaber.force_slot_2", InputConstants.KEY_U, LightsaberClient.KEY_CATEGORY),
            new KeyMapping("key.lightsaber.force_slot_3", InputConstants.KEY_I, LightsaberClient.KEY_CATEGORY),
    };
    /** Last reported hold state per slot, so we only tell the server on a real change. */
    private static final boolean[] slotHeld = new boolean[SLOT_KEYS.length];

    /**
     * slot must be 0 to 2; any other index throws.
     */
    public static KeyMapping slotKey(int slot) { return SLOT_KEYS[slot]; }

    public static KeyMapping pathScreenKey() { return PATH_SCREEN_KEY; }

    @SubscribeEvent
    static void registerKeys(RegisterKeyMappingsEvent e) {
        e.register(PUSH_KEY);
        e.register(PULL_KEY);
        e.register(JUMP_KEY);
        e.register(LIGHTNING_KEY);
        e.register(PATH_SCREEN_KEY);
        // Each mapping must be registered here, or it never appears in the controls screen or
        // receives input.
        for (KeyMapping key : SLOT_KEYS) e.register(key);
    }

    /** The Force HUD above the hotbar, and the path vignette above the camera overlays. */
    @SubscribeEvent
    static void registerHud(RegisterGuiLayersEvent e) {
        e.registerAbove(VanillaGuiLayers.HOTBAR, Lightsaber.id("force"), ForceHud::render);
        e.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, Lightsaber.id("force_vignette"),
                PathEffects::renderVignette);
    }

    @SubscribeEvent
    static void registerPayloadHandlers(RegisterClientPayloadHandlersEvent e) {
        // Force push/pull waves to the wave renderer.
        e.register(ForceWavePayload.TYPE, (payload, ctx) -> ForceWaves.onPayload(payload));
        // Chain-lightning arcs to the arc renderer.
        e.register(ForceLightning.ArcsPayload.TYPE, (payload, ctx) -> LightningArcs.onPayload(payload));
        // A block cut out by a saber: glow on the faces around the hole.
        e.register(SaberCutting.CutPayload.TYPE, (payload, ctx) -> CutEmbers.onPayload(payload));
        // Scorch marks go to their own renderer.
        e.register(ScorchPayload.TYPE, (payload, ctx) -> ScorchMarks.onPayload(payload));
        // A parry decided by the server.
        e.register(ParryPayload.TYPE, (payload, ctx) -> SaberCombat.onParry(payload));
        // A strike by another entity, replayed here.
        e.register(SaberStrikes.RemoteStrikePayload.TYPE, (payload, ctx) ->
                SaberCombat.remoteStrike(payload.entityId(), payload.step()));
        // Skill slot state, and effect cues for path powers.
        e.register(PathPowers.SlotPayload.TYPE,
                (payload, ctx) -> PathEffects.onSlot(payload));
        e.register(PathPowers.FxPayload.TYPE,
                (payload, ctx) -> PathEffects.onFx(payload));
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, for example after leaving a world, the remembered hold states reset.
        // Otherwise the first tick in the next world would skip sending a press the server never
        // saw released.
        if (mc.player == null) {
            lightningHeld = false;
            Arrays.fill(slotHeld, false);
            return;
        }
        // Open the Force Path screen. Only when no other screen is up — `setScreen` would swap a
        // container/chat/pause screen out from under the player.
        while (PATH_SCREEN_KEY.consumeClick()) {
            // A press while another screen is open is consumed and dropped, not held for later.
            if (mc.gui.screen() == null) mc.gui.setScreen(new ForcePathScreen());
        }
        // Skill slots: send only on a hold-state change, and also on a quick tap that came and went
        // between two ticks.
        for (int i = 0; i < SLOT_KEYS.length; i++) {
            boolean down = SLOT_KEYS[i].isDown();
            // Clicks are drained every tick even when no message is sent, so stale clicks can't
            // pile up and fire later.
            int taps = 0;
            while (SLOT_KEYS[i].consumeClick()) taps++;
            if (down != slotHeld[i]) {
                slotHeld[i] = down;
                ClientPacketDistributor.sendToServer(
                        new PathPowers.KeyPayload(i, down));
            } else if (!down && taps > 0) {
                // Missed a quick tap entirely — pulse press+release.
                ClientPacketDistributor.sendToServer(
                        new PathPowers.KeyPayload(i, true));
                ClientPacketDistributor.sendToServer(
                        new PathPowers.KeyPayload(i, false));
            }
        }
        // Chain lightning is held, not clicked: tell the server on a change.
        boolean held = LIGHTNING_KEY.isDown();
        if (held != lightningHeld) {
            lightningHeld = held;
            ClientPacketDistributor.sendToServer(new ForceLightning.HoldPayload(held));
        }

        // Each click queued since the last tick sends its own request, so two quick presses ask
        // for two uses.
        request(PUSH_KEY, ForcePower.PUSH);
        request(PULL_KEY, ForcePower.PULL);
        request(JUMP_KEY, ForcePower.JUMP);
    }

    private static void request(KeyMapping key, ForcePower power) {
        while (key.consumeClick()) {
            ClientPacketDistributor.sendToServer(new UseForcePayload(power));
        }
    }
}
