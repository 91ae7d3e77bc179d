package com.lanverex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;

import java.io.IOException;
import java.io.Reader;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * La forme d'une manche, lue depuis les ressources client ({@code hilts/<style>.json}) : un résumé
 * scalaire (longueur, émetteur, poignée, courbure, lame, instabilité, double lame) et le profil de
 * révolution ({@code profile} : rayon, hauteur, coordonnée V de texture par point). Cristal et
 * garde sont optionnels. Les modèles sont mis en cache par style.
 */
public record HiltModel(
    Identifier texture,
    float length,
    float emitterY,
    float gripCenter,
    float bend,
    float bladeLength,
    float instability,
    boolean doubleBladed,
    float[] radius,
    float[] height,
    float[] textureV,
    @Nullable Crystal crystal,
    @Nullable Crossguard crossguard) {

  /** Cristal : segment vertical ({@code y0} à {@code y1}) et rayon. */
  public record Crystal(float y0, float y1, float radius) {}

  /** Garde : hauteur, longueur et rayon des tubes, longueur des lames latérales. */
  public record Crossguard(float y, float tubeLength, float tubeRadius, float bladeLength) {}

  /**
   * Filled lazily from the client thread only; an EnumMap holds at most one model per style, and a
   * failed load caches the fallback tube too, so that style keeps the tube until the map is
   * rebuilt.
   */
  private static final Map<HiltStyle, HiltModel> CACHE = new EnumMap<>(HiltStyle.class);

  public static HiltModel of(HiltStyle style) {
    return CACHE.computeIfAbsent(style, HiltModel::load);
  }

  /**
   * Décalage latéral de l'axe à la hauteur {@code y} : {@link #bend} à {@code y = 0}, nul à
   * {@code y = length}, avec une décroissance quadratique entre les deux.
   */
  public float axisOffset(float y) {
    // Fraction of the hilt still above y, clamped so y below 0 gives full bend and y past length
    // gives none. Example: length 0.34, y 0.17 gives above 0.5, offset bend * 0.25.
    float above = 1 - Math.clamp(y / length, 0f, 1f);
    return bend * above * above;
  }

  /**
   * Any missing key, wrong type or unreadable file lands in the catch below, so callers always get
   * a usable model.
   */
  private static HiltModel load(HiltStyle style) {
    Identifier file = Lightsaber.id("hilts/" + style.id() + ".json");
    try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
      JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
      // Each profile point is [radius, height, textureV]; all three arrays share one index and
      // always have the same length.
      JsonArray profile = json.getAsJsonArray("profile");
      float[] radius = new float[profile.size()];
      float[] height = new float[profile.size()];
      float[] textureV = new float[profile.size()];
      for (int i = 0; i < profile.size(); i++) {
        JsonArray point = profile.get(i).getAsJsonArray();
        radius[i] = point.get(0).getAsFloat();
        height[i] = point.get(1).getAsFloat();
        textureV[i] = point.get(2).getAsFloat();
      }

      Crystal crystal = null;
      if (json.has("crystal")) {
        JsonObject c = json.getAsJsonObject("crystal");
        // When a crystal block is present, y0, y1 and radius are all required; a missing one
        // throws and the whole hilt falls back.
        crystal = new Crystal(c.get("y0").getAsFloat(), c.get("y1").getAsFloat(), c.get("radius").getAsFloat());
      }
      Crossguard crossguard = null;
      if (json.has("crossguard")) {
        JsonObject c = json.getAsJsonObject("crossguard");
        crossguard = new Crossguard(
            c.get("y").getAsFloat(),
            c.get("tube_length").getAsFloat(),
            c.get("tube_radius").getAsFloat(),
            c.get("blade_length").getAsFloat());
      }
      // The texture is derived from the style id, not read from the JSON, so a style needs both
      // files under matching names.
      return new HiltModel(
          Lightsaber.id("textures/entity/hilt_" + style.id() + ".png"),
          json.get("length").getAsFloat(),
          json.get("emitter_y").getAsFloat(),
          json.get("grip_center").getAsFloat(),
          json.get("bend").getAsFloat(),
          json.get("blade_length").getAsFloat(),
          json.get("instability").getAsFloat(),
          json.get("double_bladed").getAsBoolean(),
          radius,
          height,
          textureV,
          crystal,
          crossguard);
    } catch (IOException | RuntimeException error) {
      // Le jeu ne s'éteint pas sur un JSON tordu : on dégrade vers un tube sobre et on le dit.
      Lightsaber.LOGGER.error("Manche {} illisible ({}), remplace par un tube", style.id(), file, error);
      // The fallback profile closes on the axis at both ends (radius 0) so the tube has end caps;
      // zero bend keeps it straight.
      return new HiltModel(
          Lightsaber.id("textures/entity/hilt_classic.png"),
          0.340f,
          0.312f,
          0.12f,
          0f,
          1.1f,
          1f,
          false,
          new float[] {0, 0.030f, 0.030f, 0.020f, 0},
          new float[] {0, 0, 0.340f, 0.312f, 0.312f},
          new float[] {0, 0, 0.97f, 0.99f, 0.99f},
          null,
          null);
    }
  }
}
