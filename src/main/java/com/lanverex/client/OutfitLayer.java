/*
 * Draws outfit meshes on player avatars. Each outfit's mesh is loaded lazily from an armor JSON
 * resource into per-limb float arrays of 9-float vertices and cached per outfit. submit picks the
 * outfit from the chest slot and lets CombatRig draw posed limbs when a combat sample is in the
 * render state. It then draws the remaining parts anchored to the player model's bones.
 * submitSkinned instead bends one limb's vertices through a rig arm. A file that fails to load
 * leaves that outfit with whatever parts were read before the error.
 */
package com.lanverex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.Lightsaber;
import com.lanverex.Outfit;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * Rendu des tenues : une géométrie brute par membre, lue depuis
 * {@code armor/<id>.json} et ancrée sur les os du modèle du joueur.
 */
public class OutfitLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /**
     * UVs in every part index into this one shared texture.
     */
    private static final Identifier TEXTURE = Lightsaber.id("textures/entity/outfit_materials.png");

    /** Sommet : position, normale, uv, teinte grise. */
    private static final int STRIDE = 9;

    /** Un corps : son os d'ancrage, et ses sommets bruts. */
    private record Part(String limb, float[] data) {}

    /**
     * Because computeIfAbsent stores the returned list, a file that fails to load is cached as
     * well, so it is read and logged once.
     */
    private static final Map<Outfit, List<Part>> MESHES = new EnumMap<>(Outfit.class);

    public OutfitLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    private static List<Part> parts(Outfit kind) {
        return MESHES.computeIfAbsent(kind, OutfitLayer::load);
    }

    /** Lit la géométrie brute de la tenue ; clés « groupe/membre ». */
    private static List<Part> load(Outfit kind) {
        List<Part> list = new ArrayList<>();
        // The path is armor/<id>.json in the mod's namespace, opened through the client resource
        // manager.
        Identifier path = Lightsaber.id("armor/" + kind.id() + ".json");
        try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(path)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (var entry : json.entrySet()) {
                // Keys are "group/limb"; only the limb half is kept, so several groups can add
                // separate parts for the same limb.
                String[] key = entry.getKey().split("/");
                JsonArray flat = entry.getValue().getAsJsonArray();

                float[] data = new float[flat.size()];
                // A non-numeric entry throws, which the catch turns into a logged error; the parts
                // already added are still returned.
                for (int i = 0; i < data.length; i++) data[i] = flat.get(i).getAsFloat();

                // Keys without exactly one slash and empty arrays are dropped. A length that is
                // not a multiple of STRIDE is kept, and the draw loops ignore the trailing floats.
                if (key.length == 2 && data.length > 0) list.add(new Part(key[1], data));
            }
        } catch (Exception exception) {
            Lightsaber.LOGGER.error("Tenue illisible : {}", path, exception);
        }
        return list;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
                       AvatarRenderState state, float yRot, float xRot) {
        final int overlay = LivingEntityRenderer.getOverlayCoords(state, 0f);
        // Null means the chest slot holds no outfit.
        final Outfit armor = Outfit.of(state.chestEquipment);

        // Posture de combat : le rig dessine bras et jambes, la tenue saute
        // alors ces membres.
        SaberCombat.Sample pose = state.getRenderData(SaberCombat.RENDER_DATA);
        // posed also needs CombatRig to accept the state; otherwise the outfit draws every limb
        // normally even while a sample plays.
        final boolean posed = pose != null && CombatRig.usable(state);
        if (posed) {
            CombatRig.submit(poseStack, collector, light, overlay, state, getParentModel(), pose, armor);
        }

        // The rig pass above runs whether or not an outfit is worn; only the outfit drawing stops
        // here.
        if (armor == null) return;

        submitOutfit(poseStack, collector, armor, getParentModel(), light, overlay,
                limb -> posed && (limb.endsWith("_arm") || limb.endsWith("_leg")));
    }

    /** Projette les corps de la TENUE dans le repère d'un modèle humanoïde. */
    static void submitOutfit(PoseStack poseStack, SubmitNodeCollector collector,
                             Outfit armor, HumanoidModel<?> model, int light, int overlay,
                             Predicate<String> skip) {
        for (Part part : parts(armor)) {
            if (skip.test(part.limb)) continue; // ce membre est posé par la passe de combat
            // Limb names from the JSON that the model does not know are skipped.
            ModelPart limb = limb(model, part.limb);
            if (limb == null) continue;

            poseStack.pushPose();
            // Root then limb transform puts the mesh in the bone's current posed frame, before
            // pixels are scaled to blocks (16 px per block).
            model.root().translateAndRotate(poseStack);
            limb.translateAndRotate(poseStack);
            poseStack.scale(0.0625f, 0.0625f, 0.0625f); // px → blocs

            collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(TEXTURE),
                    (pose, buffer) -> emit(pose, buffer, part.data, light, overlay));
            poseStack.popPose();
        }
    }

    /** Un corps de la TENUE déformé par le bras du rig. */
    static void submitSkinned(PoseStack poseStack, SubmitNodeCollector collector,
                              Outfit armor, String limb, CombatRig.Arm arm, int light, int overlay) {
        for (Part part : parts(armor)) {
            // Unlike submitOutfit, no bone transform is pushed; vertex positions come from
            // arm.bend in the caller's pose space.
            if (!part.limb.equals(limb)) continue;

            poseStack.pushPose();
            poseStack.scale(0.0625f, 0.0625f, 0.0625f); // px → blocs
            collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(TEXTURE),
                    (pose, buffer) -> {
                        float[] data = part.data;
                        // The loop bound stops before a trailing partial vertex.
                        for (int i = 0; i + STRIDE <= data.length; i += STRIDE) {
                            Vector3f localPos = arm.bend(data[i], data[i + 1], data[i + 2]);
                            // The vertex's Y is passed along with its normal, so the normal is
                            // bent for the same height along the limb as the position.
                            Vector3f localNormal = arm.bendNormal(
                                    data[i + 1], data[i + 3], data[i + 4], data[i + 5]);
                            buffer.addVertex(pose, localPos.x, localPos.y, localPos.z)
                                    .setColor(shade(data[i + 8])).setUv(data[i + 6], data[i + 7])
                                    .setOverlay(overlay).setLight(light)
                                    .setNormal(pose, localNormal.x, localNormal.y, localNormal.z);
                        }
                    });
            poseStack.popPose();
        }
    }

    private static ModelPart limb(HumanoidModel<?> model, String name) {
        // Names match the limb half of the JSON keys; anything else yields null.
        return switch (name) {
            case "head" -> model.head;
            case "body" -> model.body;
            case "left_arm" -> model.leftArm;
            case "right_arm" -> model.rightArm;
            case "left_leg" -> model.leftLeg;
            case "right_leg" -> model.rightLeg;
            default -> null;
        };
    }

    /** Teinte grise (0..1) → ARGB gris opaque. */
    private static int shade(float g) {
        // E.g. g = 0.5 rounds to 128, giving 0xFF808080; values outside 0..1 clamp to black or
        // white.
        int v = Math.max(0, Math.min(255, Math.round(g * 255)));
        return 0xFF000000 | v << 16 | v << 8 | v;
    }

    private static void emit(PoseStack.Pose pose, VertexConsumer buffer, float[] data,
                             int light, int overlay) {
        for (int i = 0; i + STRIDE <= data.length; i += STRIDE) {
            // Per vertex: floats 0–2 position in pixels, 3–5 normal, 6–7 UV, 8 grey shade; the
            // caller has already scaled the pose to blocks.
            buffer.addVertex(pose, data[i], data[i + 1], data[i + 2])
                    .setColor(shade(data[i + 8])).setUv(data[i + 6], data[i + 7])
                    .setOverlay(overlay).setLight(light)
                    .setNormal(pose, data[i + 3], data[i + 4], data[i + 5]);
        }
    }
}
