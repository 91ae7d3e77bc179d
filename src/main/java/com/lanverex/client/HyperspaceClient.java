package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.ship.XWing;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.jspecify.annotations.Nullable;

/**
 * Rendu client du passage hyperespatial : un shader plein écran et un élargissement du champ de
 * vision. Le profil est :
 *
 * <ol>
 *   <li>{@code SPOOL} : déclenché quand le joueur pilote un X-Wing qui saute ; le son de saut est
 *       joué et le FOV s'élargit progressivement ;
 *   <li>{@code TUNNEL} : dure jusqu'à l'arrivée dans le monde cible (joueur de nouveau dans un
 *       X-Wing, écran de chargement fermé), avec une durée minimale ; sans changement de monde,
 *       on sort plus tôt, et une limite de temps garantit qu'on ne reste jamais bloqué ;
 *   <li>{@code EXIT} : le FOV se replie et l'effet s'éteint.
 * </ol>
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class HyperspaceClient {

  /**
   * All durations are in wall-clock seconds measured with nanoTime, not in ticks, so they hold at
   * any tick rate.
   */
  private static final float SPOOL_SECONDS = 1.2f;
  private static final float MIN_TUNNEL_SECONDS = 1.4f;
  /**
   * If the level never changed after this long, there was no real jump and the tunnel ends early.
   */
  private static final float NO_JUMP_SECONDS = 4.0f;
  /**
   * Hard ceiling on the tunnel so a jump that never completes cannot freeze the effect.
   */
  private static final float MAX_TUNNEL_SECONDS = 15.0f;
  private static final float EXIT_SECONDS = 1.1f;
  /** Élargissement relatif maximal du FOV. */
  private static final float FOV_WIDEN = 0.35f;

  private enum Phase {
    NONE,
    SPOOL,
    TUNNEL,
    EXIT
  }

  private static final Identifier NOISE = Lightsaber.id("textures/vfx/noise.png");

  public static final RenderPipeline PIPELINE = RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
      .withLocation(Lightsaber.id("pipeline/hyperspace")).withFragmentShader(Lightsaber.id("core/hyperspace"))
      .build();

  /**
   * State is held statically and touched from tick, screen and FOV events, which all run on the
   * client thread.
   */
  private static Phase phase = Phase.NONE;
  private static long phaseStart;
  /**
   * Compared by identity: a jump is only seen as finished once the client holds a different level
   * object.
   */
  private static @Nullable ClientLevel levelAtJump;

  private HyperspaceClient() {}

  private static float seconds() {
    return (System.nanoTime() - phaseStart) / 1e9f;
  }

  /**
   * Every phase change resets the clock, so seconds() always measures time within the current
   * phase.
   */
  private static void enter(Phase next) {
    phase = next;
    phaseStart = System.nanoTime();
  }

  /** Son non positionnel, relatif à l'auditeur. */
  private static void play(SoundEvent sound) {
    Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
        sound.location(), SoundSource.PLAYERS, 1f, 1f, SoundInstance.createUnseededRandom(),
        false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
  }

  @SubscribeEvent
  static void registerPipeline(RegisterRenderPipelinesEvent event) {
    event.registerPipeline(PIPELINE);
  }

  @SubscribeEvent
  static void registerHud(RegisterGuiLayersEvent event) {
    event.registerAboveAll(Lightsaber.id("hyperspace"), (graphics, deltaTracker) -> draw(graphics));
  }

  /** Déclenchement au saut, avance de phase — détection pure côté client, rien ne voyage. */
  @SubscribeEvent
  static void onClientTick(ClientTickEvent.Post event) {
    Minecraft mc = Minecraft.getInstance();
    switch (phase) {
      case NONE -> {
        // Only the piloting player triggers the effect; passengers in the same ship see nothing.
        // jumpTicks below zero means no jump in progress.
        if (mc.player != null
            && mc.player.getVehicle() instanceof XWing ship
            && ship.getControllingPassenger() == mc.player
            && ship.jumpTicks() >= 0) {
          levelAtJump = mc.level;
          enter(Phase.SPOOL);
          play(Lightsaber.HYPERSPACE_JUMP.get());
        }
      }
      case SPOOL -> {
        if (seconds() >= SPOOL_SECONDS) {
          enter(Phase.TUNNEL);
        }
      }
      case TUNNEL -> {
        // A null level, as between worlds, counts as not moved so the early exit cannot fire
        // during the transfer.
        boolean moved = mc.level != null && mc.level != levelAtJump;
        boolean ready = moved
            && mc.player != null
            && mc.player.getVehicle() instanceof XWing
            && !(mc.gui.screen() instanceof LevelLoadingScreen);
        float t = seconds();
        // The exit sound plays only after a real level change, not on the timeout or no-jump
        // paths.
        if ((ready && t >= MIN_TUNNEL_SECONDS) || (!moved && t >= NO_JUMP_SECONDS) || t >= MAX_TUNNEL_SECONDS) {
          enter(Phase.EXIT);
          if (moved) {
            play(Lightsaber.HYPERSPACE_EXIT.get());
          }
        }
      }
      case EXIT -> {
        if (seconds() >= EXIT_SECONDS) {
          // Clearing levelAtJump drops the old level reference so it is not kept alive after the
          // jump.
          phase = Phase.NONE;
          levelAtJump = null;
        }
      }
    }
  }

  /**
   * Pendant le chargement, le {@link LevelLoadingScreen} recouvre les couches du HUD ; l'effet est
   * donc redessiné après le rendu de l'écran.
   */
  @SubscribeEvent
  static void onScreenRender(ScreenEvent.Render.Post event) {
    // Only the loading screen gets this second draw; elsewhere the HUD layer already covers it.
    if (phase != Phase.NONE && event.getScreen() instanceof LevelLoadingScreen) {
      draw(event.getGuiGraphics());
    }
  }

  @SubscribeEvent
  static void onFov(ViewportEvent.ComputeFov event) {
    float widen = switch (phase) {
      // Montée et repli quadratiques.
      case SPOOL -> {
        float k = Math.min(1f, seconds() / SPOOL_SECONDS);
        // Example: halfway through spool, k is 0.5, so the FOV widens by 0.25 * 0.35, about 9 %.
        yield k * k * FOV_WIDEN;
      }
      case TUNNEL -> FOV_WIDEN;
      case EXIT -> {
        float k = Math.min(1f, seconds() / EXIT_SECONDS);
        yield (1f - k) * (1f - k) * FOV_WIDEN;
      }
      default -> 0f;
    };
    if (widen > 0f) {
      // Borné à 150°.
      event.setFOV(Math.min(150f, event.getFOV() * (1f + widen)));
    }
  }

  private static void draw(GuiGraphicsExtractor graphics) {
    // L'octet alpha de la couleur transmet la phase au shader, les 24 bits bas le temps écoulé en ms.
    int alpha = switch (phase) {
      case NONE -> 0;
      case SPOOL -> 64;
      case TUNNEL -> 128;
      case EXIT -> 192;
    };
    if (alpha == 0) {
      return;
    }
    // Clamped to 24 bits so the time cannot overflow into the alpha byte; it saturates after about
    // 4.6 hours in one phase.
    int t = (int) Math.min(0xFFFFFF, seconds() * 1000f);
    int width = graphics.guiWidth();
    int height = graphics.guiHeight();
    graphics.blit(
        PIPELINE,
        NOISE,
        0,
        0,
        0f,
        0f,
        width,
        height,
        width,
        height,
        width,
        height,
        (alpha << 24) | t);
  }
}
