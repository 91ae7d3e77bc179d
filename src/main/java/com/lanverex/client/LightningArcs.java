package com.lanverex.client;

import com.lanverex.force.ForceLightning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Vector3f;

/**
 * Rendu client des arcs de foudre : réception du {@link ForceLightning.ArcsPayload} et émission
 * des arcs en capsules lumineuses. Les tracés sont des subdivisions aléatoires du segment
 * main–cible, avec des branches secondaires, et sont retirés au sort plusieurs fois par seconde.
 * L'intensité monte et retombe en fondu quand le lanceur commence ou cesse.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class LightningArcs {

  /** Épaisseur des arcs partant de la main. */
  private static final float MAIN_SCALE = 0.26f;
  /** Épaisseur des arcs entre deux cibles. */
  private static final float CHAIN_SCALE = 0.22f;
  /** Nombre d'arcs de la main vers la première cible (ou vers le vide). */
  private static final int MAIN_ARCS = 4;
  /** Nombre d'arcs entre deux cibles successives. */
  private static final int CHAIN_ARCS = 2;
  /** Passes de subdivision du tracé. */
  private static final int SUBDIVISIONS = 4;

  /** Écart aléatoire du point milieu, en fraction de la longueur du segment. */
  private static final float JITTER = 0.105f;

  /** Probabilité d'une branche secondaire par segment. */
  private static final float BRANCH_CHANCE = 0.22f;

  /** Nombre de nouveaux tracés par seconde. */
  private static final double RESHUFFLE_RATE = 20.0;
  /** Un caster sans payload depuis plus que ça est considéré inactif. */
  private static final double STALE_AFTER = 0.6;

  /** Durée du fondu d'apparition et de disparition. */
  private static final double FADE_SECONDS = 0.12;

  /**
   * RGB only; per-frame alpha is passed separately from the fade intensity.
   */
  private static final int TINT = 0x6B85FF;

  private record Segment(Vector3f from, Vector3f to, float scale) {}

  private static final class Caster {
    List<Integer> targets = List.of();
    boolean active;
    double lastUpdate;
    /** Intensité du fondu, de 0 à 1. */
    double intensity;

    double lastFrame;
  }

  /**
   * Keyed by entity id, which is only valid within one connection; cleared on logout for that
   * reason.
   */
  private static final Map<Integer, Caster> CASTERS = new HashMap<>();

  private LightningArcs() {}

  static void onPayload(ForceLightning.ArcsPayload payload) {
    // A caster is created on first payload, even an inactive one, and removed only once its fade
    // reaches zero.
    Caster caster = CASTERS.computeIfAbsent(payload.casterId(), id -> new Caster());
    caster.targets = payload.targets();
    caster.active = payload.active();
    caster.lastUpdate = System.nanoTime() / 1e9;
  }

  /** Vrai si l'entité lance l'éclair d'après un payload actif et récent. */
  static boolean isCasting(int entityId) {
    Caster caster = CASTERS.get(entityId);
    return caster != null && caster.active && System.nanoTime() / 1e9 - caster.lastUpdate < STALE_AFTER;
  }

  @SubscribeEvent
  static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
    CASTERS.clear();
  }

  @SubscribeEvent
  static void onSubmit(SubmitCustomGeometryEvent event) {
    Minecraft mc = Minecraft.getInstance();
    // Skip all work when nobody is casting, or before a level exists.
    if (CASTERS.isEmpty() || mc.level == null) {
      return;
    }
    double now = System.nanoTime() / 1e9;
    float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;

    // removeIf lets the fade update and the removal of finished casters happen in one pass without
    // a second loop.
    CASTERS.entrySet().removeIf(entry -> {
      Caster caster = entry.getValue();
      Entity entity = mc.level.getEntity(entry.getKey());
      boolean on = caster.active && now - caster.lastUpdate < STALE_AFTER && entity != null && entity.isAlive();
      // dt is capped at 0.1 s so a long pause, or a new caster whose lastFrame is 0, changes
      // intensity by less than a full fade.
      double dt = Math.min(0.1, now - caster.lastFrame);
      caster.lastFrame = now;
      // Intensity rises or falls by dt / 0.12; at 60 fps a full fade in or out takes about 7
      // frames.
      caster.intensity = Math.clamp(caster.intensity + (on ? dt : -dt) / FADE_SECONDS, 0.0, 1.0);
      if (caster.intensity <= 0) {
        // Fondu terminé : l'entrée disparaît si le lanceur n'est plus actif.
        return !on;
      }
      // An entity out of range keeps its entry while fading but draws nothing.
      if (entity == null) {
        return false;
      }
      var segments = build(mc, entity, caster, partialTick, now, camera);
      int alpha = (int) Math.round(255 * caster.intensity);
      event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), SaberPipelines.BLADE_GLOW_TYPE,
          (pose, buffer) -> segments.forEach(segment -> GlowCapsule.emit(
              pose, buffer, segment.from, segment.to, segment.scale, TINT, alpha)));
      return false;
    });
  }

  private static List<Segment> build(
      Minecraft mc, Entity entity, Caster caster, float partialTick, double now, Vec3 camera) {
    // The seed changes 20 times per second, so the shape stays fixed across frames within each 50
    // ms slot and differs per caster via the id.
    Random random = new Random(entity.getId() * 7919L + (long) Math.floor(now * RESHUFFLE_RATE));
    Vec3 hand = hand(mc, entity, partialTick);
    List<Segment> segments = new ArrayList<>();

    /* Les cibles vivantes forment une chaîne : la main frappe la première, puis chaque cible la
    suivante. Sans cible, les arcs partent dans la direction du regard et s'arrêtent aux blocs. */
    List<Vec3> chain = new ArrayList<>();
    for (Integer id : caster.targets) {
      if (mc.level.getEntity(id) instanceof LivingEntity target && target.isAlive()) {
        // Arcs aim at 55 % of the target's height, about chest level.
        chain.add(target.getPosition(partialTick).add(0, target.getBbHeight() * 0.55, 0));
      }
    }
    if (chain.isEmpty()) {
      Vec3 look = entity.getViewVector(partialTick);
      for (int arc = 0; arc < MAIN_ARCS; arc++) {
        Vec3 spread = new Vec3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian())
            .scale(0.22);
        // Each blind arc reaches 3.5 to 6.5 blocks, cut short by the first solid block.
        Vec3 candidate = hand.add(look.add(spread).normalize().scale(3.5 + random.nextDouble() * 3.0));
        var wall = mc.level.clip(new ClipContext(
            hand, candidate, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        Vec3 end = wall.getType() == HitResult.Type.MISS ? candidate : wall.getLocation();
        bolt(random, relative(hand, camera, random, 0.04f), relative(end, camera, random, 0f),
            MAIN_SCALE, SUBDIVISIONS, true, segments);
      }
      return segments;
    }
    for (int arc = 0; arc < MAIN_ARCS; arc++) {
      bolt(random, relative(hand, camera, random, 0.04f), relative(chain.get(0), camera, random, 0.25f),
          MAIN_SCALE, SUBDIVISIONS, true, segments);
    }
    for (int link = 0; link + 1 < chain.size(); link++) {
      /* Arcs plus fins entre deux cibles. */
      for (int arc = 0; arc < CHAIN_ARCS; arc++) {
        bolt(random, relative(chain.get(link), camera, random, 0.2f),
            relative(chain.get(link + 1), camera, random, 0.25f), CHAIN_SCALE, SUBDIVISIONS, true, segments);
      }
    }
    return segments;
  }

  private static Vec3 hand(Minecraft mc, Entity entity, float partialTick) {
    if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) {
      Vec3 look = entity.getViewVector(partialTick);
      Vec3 up = entity.getUpVector(partialTick);
      // Cross of look and up points to the viewer's right, placing the first-person hand at the
      // lower right of the view.
      Vec3 right = look.cross(up);
      return entity.getEyePosition(partialTick)
          .add(look.scale(0.75))
          .add(right.scale(0.38))
          .add(up.scale(-0.32));
    }
    // Third-person uses body yaw rather than head yaw so the hand follows the torso.
    float yaw = (entity instanceof LivingEntity living ? living.yBodyRot : entity.getYRot()) * Mth.DEG_TO_RAD;
    Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    Vec3 right = new Vec3(-forward.z, 0, forward.x);
    return entity.getPosition(partialTick)
        .add(0, entity.getBbHeight() * 0.62, 0)
        .add(forward.scale(0.55))
        .add(right.scale(0.36));
  }

  /**
   * Points are made camera-relative before narrowing to float, keeping precision far from the
   * world origin.
   */
  private static Vector3f relative(Vec3 point, Vec3 camera, Random random, float jitter) {
    return new Vector3f(
        (float) (point.x - camera.x) + (float) random.nextGaussian() * jitter,
        (float) (point.y - camera.y) + (float) random.nextGaussian() * jitter,
        (float) (point.z - camera.z) + (float) random.nextGaussian() * jitter);
  }

  private static void bolt(Random random, Vector3f start, Vector3f end, float scale, int subdivisions, boolean main,
      List<Segment> out) {
    List<Vector3f> points = new ArrayList<>(List.of(start, end));
    // Each pass doubles the segment count: 4 passes turn one segment into 16 (17 points).
    for (int level = 0; level < subdivisions; level++) {
      List<Vector3f> refined = new ArrayList<>(points.size() * 2);
      refined.add(points.get(0));
      for (int i = 0; i + 1 < points.size(); i++) {
        Vector3f from = points.get(i);
        Vector3f to = points.get(i + 1);
        // The offset scales with segment length, so the bolt stays jagged at every level of
        // detail.
        float reach = from.distance(to) * JITTER;
        refined.add(
            new Vector3f(from).add(to).mul(0.5f).add(
                (float) random.nextGaussian() * reach,
                (float) random.nextGaussian() * reach,
                (float) random.nextGaussian() * reach));
        refined.add(to);
      }
      points = refined;
    }
    float distance = start.distance(end);
    for (int i = 0; i + 1 < points.size(); i++) {
      Vector3f from = points.get(i);
      Vector3f to = points.get(i + 1);
      /* Un arc principal s'épaissit de 45 % à pleine épaisseur sur le premier quart du tracé. */
      float grown = main
          ? scale * (0.45f + 0.55f * Math.min(1f, i / (points.size() * 0.25f)))
          : scale;
      out.add(new Segment(from, to, grown));
      // Branches stay out of the first three and last four segments so they do not sprout at the
      // hand or target; branches never branch again.
      if (main && i > 2 && i < points.size() - 4 && random.nextFloat() < BRANCH_CHANCE) {
        Vector3f axis = new Vector3f(to).sub(from);
        Vector3f direction = new Vector3f(axis).normalize()
            .add(
                (float) random.nextGaussian() * 0.7f,
                (float) random.nextGaussian() * 0.7f,
                (float) random.nextGaussian() * 0.7f)
            .normalize();
        // A branch is 8 % to 20 % of the full bolt length, measured from the endpoint of the
        // current segment.
        Vector3f tip = new Vector3f(direction).mul(distance * (0.08f + random.nextFloat() * 0.12f)).add(to);
        bolt(random, to, tip, scale * 0.6f, 2, false, out);
      }
    }
  }
}
