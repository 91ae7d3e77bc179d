package com.lanverex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.Lightsaber;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * Le X-wing : texture et panneaux lus depuis {@code ships/xwing.json}. Les panneaux mobiles
 * (les ailes) ont une ancre et une rotation d'ouverture.
 */
public final class XWingModel {

    /** Un panneau : ses sommets (pos, normale, uv, huit flottants chacun), et, s'il pivote,
     *  l'ancre et la rotation des ailes ouvertes. */
    private record Part(float[] mesh, @Nullable Matrix4f anchor, Quaternionf open) {
    }

    /**
     * Lazy loading with no synchronization: meant for the render thread only; a resource reload
     * doesn't reread the file.
     */
    private static XWingModel loaded;
    private final List<Part> parts = new ArrayList<>();
    private Identifier texture = Lightsaber.id("textures/entity/xwing.png");

    /** Le modèle, chargé au premier appel. */
    public static XWingModel get() {
        // On failure the empty model is kept and the file is never reread.
        if (loaded == null) loaded = load();
        return loaded;
    }

    public Identifier texture() {
        return texture;
    }

    private static XWingModel load() {
        var model = new XWingModel();
        var file = Lightsaber.id("ships/xwing.json");
        try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            model.texture = Identifier.parse(json.get("texture").getAsString());
            for (JsonElement element : json.getAsJsonArray("parts")) {
                var part = element.getAsJsonObject();
                Matrix4f anchor = null;
                Quaternionf open = new Quaternionf();
                if (part.has("anchor")) {
                    // La matrice est donnée ligne par ligne ; le constructeur la prend colonne par colonne.
                    float[] m = floats(part.getAsJsonArray("anchor"));
                    anchor = new Matrix4f(
                            m[0], m[4], m[8], m[12],
                            m[1], m[5], m[9], m[13],
                            m[2], m[6], m[10], m[14],
                            m[3], m[7], m[11], m[15]);
                    // A panel with an anchor must have an "open" array of four floats in x, y, z,
                    // w order.
                    float[] q = floats(part.getAsJsonArray("open"));
                    open.set(q[0], q[1], q[2], q[3]);
                }
                // A panel without an anchor keeps the identity as its rotation.
                model.parts.add(new Part(floats(part.getAsJsonArray("mesh")), anchor, open));
            }
        } catch (Exception exception) {
            Lightsaber.LOGGER.error("Vaisseau illisible : {}", file, exception);
        }
        return model;
    }

    private static float[] floats(JsonArray array) {
        var floats = new float[array.size()];
        for (int i = 0; i < floats.length; i++) floats[i] = array.get(i).getAsFloat();
        return floats;
    }

    /** Nombre de panneaux. */
    public int partCount() {
        return parts.size();
    }

    /** Si le panneau pivote, applique son ancre puis sa rotation d'ouverture, interpolée selon foils. */
    public void pose(int index, PoseStack stack, float foils) {
        var part = parts.get(index);
        if (part.anchor != null) {
            stack.mulPose(part.anchor);
            // foils runs from 0 (closed, identity) to 1 (fully open); the anchor is applied before
            // the rotation, so the panel pivots around the anchor.
            stack.mulPose(new Quaternionf().slerp(part.open, foils));
        }
    }

    /** Pose l'un des panneaux sur le tampon. */
    public void emit(int index, PoseStack.Pose pose, VertexConsumer out, int light) {
        float[] mesh = parts.get(index).mesh;
        // Eight floats per vertex: position, normal, uv; leftover floats at the end of the array
        // are ignored.
        for (int i = 0; i + 8 <= mesh.length; i += 8) {
            out.addVertex(pose, mesh[i], mesh[i + 1], mesh[i + 2])
                    .setColor(-1).setUv(mesh[i + 6], mesh[i + 7])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                    .setNormal(pose, mesh[i + 3], mesh[i + 4], mesh[i + 5]);
        }
    }
}
