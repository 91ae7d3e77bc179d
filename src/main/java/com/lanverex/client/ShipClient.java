package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.ship.Hyperspace;
import com.lanverex.ship.ShipFirePayload;
import com.lanverex.ship.XWing;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Client-only flight glue: the pilot's third-person chase cam, the mapped-key
 * and hold-to-fire input (relayed to the server), the hyperspace hint and the
 * crosshair reticle. Steering input is handed to the ship via
 * {@link com.lanverex.ship.XWing#setPilotInput}.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class ShipClient {

    /**
     * Both mappings are static and registered once through registerKeys.
     */
    private static final KeyMapping TORPEDO_KEY = new KeyMapping(
            "key.lightsaber.ship_torpedo", InputConstants.KEY_M, LightsaberClient.KEY_CATEGORY);
    private static final KeyMapping HYPERSPACE_KEY = new KeyMapping(
            "key.lightsaber.ship_hyperspace", InputConstants.KEY_J, LightsaberClient.KEY_CATEGORY);

    /** Chase-cam trail distance. */
    private static final float CAMERA_DISTANCE = 15f;
    /** Ticks between held-mouse blaster shots. */
    private static final int FIRE_EVERY = 3;

    /** The camera type to restore once the ship is left behind. */
    private static @Nullable CameraType cameraBefore;
    /**
     * Counts down in client ticks; at 0 a held attack may fire again.
     */
    private static int fireTimer;
    /** Ticks left to show the hyperspace hint. */
    private static int hintTicks;
    private static @Nullable XWing hintShip;
    private static boolean hintAirborne;

    private ShipClient() {}

    /** The ship this client is actively piloting, if any. */
    private static @Nullable XWing piloted(Minecraft mc) {
        // Riding is not enough: only the controlling passenger counts as the pilot, so a passenger
        // keeps normal controls.
        return mc.player != null && mc.player.getVehicle() instanceof XWing ship
                && ship.getControllingPassenger() == mc.player
                ? ship : null;
    }

    @SubscribeEvent
    static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(TORPEDO_KEY);
        event.register(HYPERSPACE_KEY);
    }

    @SubscribeEvent
    static void registerHud(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, Lightsaber.id("ship_reticle"),
                ShipClient::reticle);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        XWing ship = piloted(mc);
        if (ship == null) {
            // Only restore when we were the ones who changed it and it is
            // still the chase cam.
            if (cameraBefore != null) {
                // If the player switched view during flight, their choice is kept and only the
                // saved value is dropped.
                if (mc.options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
                    mc.options.setCameraType(cameraBefore);
                }
                cameraBefore = null;
            }
            // Discard ship key presses made while not piloting.
            while (TORPEDO_KEY.consumeClick() || HYPERSPACE_KEY.consumeClick()) {
                ;
            }
            return;
        }
        // cameraBefore being non-null marks that the chase cam was forced, so the switch happens
        // once per boarding.
        if (cameraBefore == null) {
            cameraBefore = mc.options.getCameraType();
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }

        // Forward the full button state every tick.
        ship.setPilotInput(mc.player.input.keyPresses);

        boolean airborne = !ship.onGround();
        // The hint restarts for a new ship or on take-off, for 160 ticks (8 s at 20 tps); landing
        // clears it.
        if (ship != hintShip || airborne != hintAirborne) {
            hintTicks = airborne ? 160 : 0;
        }
        hintShip = ship;
        hintAirborne = airborne;
        if (hintTicks > 0) {
            hintTicks--;
        }

        if (fireTimer > 0) {
            fireTimer--;
        }
        // At most one blaster shot per FIRE_EVERY ticks while held; no shots fire with a screen
        // open.
        if (mc.options.keyAttack.isDown() && mc.gui.screen() == null && fireTimer == 0) {
            fireTimer = FIRE_EVERY;
            ClientPacketDistributor.sendToServer(new ShipFirePayload(false));
        }
        while (TORPEDO_KEY.consumeClick()) {
            ClientPacketDistributor.sendToServer(new ShipFirePayload(true));
        }
        while (HYPERSPACE_KEY.consumeClick()) {
            ClientPacketDistributor.sendToServer(new Hyperspace.JumpPayload());
        }
    }

    /**
     * The pilot must not punch: swallow the attack-key dispatch so no swing
     * animation plays and no attack is made. Other interactions still go
     * through.
     */
    @SubscribeEvent
    static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attacks while piloting are cancelled; use and pick-block still go through.
        if (event.isAttack() && piloted(Minecraft.getInstance()) != null) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    /**
     * Pulls the detached (back) camera further out while piloting, so the ship
     * stays in frame. A first-person pilot keeps the normal camera.
     */
    @SubscribeEvent
    static void onCameraDistance(CalculateDetachedCameraDistanceEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (piloted(mc) != null && mc.options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
            // Raise the camera above the ship before trailing it.
            event.getCamera().move(0, XWing.CAMERA_RAISE, 0);
            event.setDistance(CAMERA_DISTANCE);
        }
    }

    private static void reticle(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        XWing ship = piloted(mc);
        if (ship == null || mc.gui.hud.isHidden() || mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        // A jumpTicks value of 0 or more is taken as a jump in progress, so the hint is hidden
        // then.
        if (hintTicks > 0 && ship.jumpTicks() < 0) {
            // The jump leads home from Tatooine and to Tatooine from anywhere
            // else; phrase the hint per direction.
            Component where = Component.translatable(ship.level().dimension() == Hyperspace.TATOOINE
                    ? "lightsaber.hyperspace.home" : "lightsaber.hyperspace.tatooine");
            // Fade the hint out over its last second instead of vanishing dead.
            int alpha = (int) (200 * Math.min(1f, hintTicks / 20f));
            graphics.centeredText(mc.font,
                    Component.translatable("lightsaber.hyperspace.hint",
                            HYPERSPACE_KEY.getTranslatedKeyMessage(), where),
                    graphics.guiWidth() / 2, graphics.guiHeight() / 2 + 16,
                    (alpha << 24) | 0xFFFFFF);
        }
        // Four-gap cross reticle with a red centre dot.
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2;
        int white = 0xE6FFFFFF, red = 0xFFFF4030;
        // Each arm is three pixels, leaving a one-pixel gap round the centre dot.
        graphics.fill(x - 5, y, x - 2, y + 1, white);
        graphics.fill(x + 3, y, x + 6, y + 1, white);
        graphics.fill(x, y - 5, x + 1, y - 2, white);
        graphics.fill(x, y + 3, x + 1, y + 6, white);
        graphics.fill(x, y, x + 1, y + 1, red);
    }
}
