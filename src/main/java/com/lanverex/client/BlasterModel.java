package com.lanverex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.Lightsaber;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * A blaster's mesh, read from {@code blasters/<id>.json}: the muzzle height, the first-person
 * scale and drop, and the quads ({@code mesh}: eight floats per vertex, position, normal, uv) in
 * model units, barrel along +X with the muzzle at {@link #maxX}. The texture is derived from the
 * id, like the hilts'. Models are cached per id.
 */
public record BlasterModel(
    Identifier texture,
    float muzzleY,
    float firstPersonScale,
    float firstPersonDrop,
    float minX,
    float maxX,
    float[] mesh) {

  /** Filled lazily from the render thread; a failed load caches the empty fallback. */
  private static final Map<String, BlasterModel> CACHE = new HashMap<>();

  public static BlasterModel of(String id) {
    // Each id is loaded once, failures included, so a broken file is logged once and not re-read
    // every frame.
    return CACHE.computeIfAbsent(id, BlasterModel::load);
  }

  private static BlasterModel load(String id) {
    Identifier file = Lightsaber.id("blasters/" + id + ".json");
    Identifier texture = Lightsaber.id("textures/item/" + id + ".png");
    try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
      JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
      JsonArray array = json.getAsJsonArray("mesh");
      float[] mesh = new float[array.size()];
      for (int i = 0; i < mesh.length; i++) mesh[i] = array.get(i).getAsFloat();
      // The x extent frames the compact view and places the muzzle, so an empty mesh is an error.
      if (mesh.length < 8) throw new IllegalArgumentException("empty mesh");
      // Starting at the extremes lets the first vertex set both bounds.
      float minX = Float.MAX_VALUE;
      float maxX = -Float.MAX_VALUE;
      // A trailing group shorter than eight floats is skipped, e.g. 20 floats give two vertices.
      for (int i = 0; i + 8 <= mesh.length; i += 8) {
        // The first float of each vertex is its x.
        minX = Math.min(minX, mesh[i]);
        maxX = Math.max(maxX, mesh[i]);
      }
      return new BlasterModel(
          texture,
          json.get("muzzle_y").getAsFloat(),
          json.get("first_person_scale").getAsFloat(),
          json.get("first_person_drop").getAsFloat(),
          minX,
          maxX,
          mesh);
    } catch (Exception error) {
      // Nothing is drawn, but the extent stays usable so the framing code never divides by zero.
      Lightsaber.LOGGER.error("Blaster {} illisible ({})", id, file, error);
      // The fallback spans -0.25 to 0.25, a width of 0.5, with an empty mesh that emits nothing.
      return new BlasterModel(texture, 0f, 1f, 0f, -0.25f, 0.25f, new float[0]);
    }
  }

  /** Emits the mesh's quads under the pose. */
  public void emit(PoseStack.Pose pose, VertexConsumer out, int light, int overlay) {
    // Per vertex: floats 0 to 2 position, 3 to 5 normal, 6 and 7 uv.
    for (int i = 0; i + 8 <= mesh.length; i += 8) {
      out.addVertex(pose, mesh[i], mesh[i + 1], mesh[i + 2])
          .setColor(-1).setUv(mesh[i + 6], mesh[i + 7])
          .setOverlay(overlay).setLight(light)
          .setNormal(pose, mesh[i + 3], mesh[i + 4], mesh[i + 5]);
    }
  }
}
