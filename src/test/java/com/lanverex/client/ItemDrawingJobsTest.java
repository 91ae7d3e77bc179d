/*
 * Checks how the saber and blaster items render. Each stack's item model is resolved, submitted to
 * a collector, and the recorded submits are checked for render types, vertex counts, colors and
 * heights. The expected values are rebuilt from the hilt and blaster JSON files on the test
 * classpath: hiltVertices counts turned bands, top maps vertices back through the inverse pose,
 * and mixToWhite repeats the whitening of a color. One Example host is started and aged 20 ticks
 * in static initialisation, and every test draws against its level and client game time, so ticks
 * taken in one test move the clock for the others.
 */
package com.lanverex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.SaberColor;
import com.lanverex.SaberState;
import com.lanverex.blaster.BlasterItem;
import com.lanverex.example.Example;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Submit;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** C2 and C3: the saber and the blasters drawn through the special renderers their client item files name. */
class ItemDrawingJobsTest {
    private static final Example HOST = Example.start();
    private static final ServerLevel LEVEL = HOST.player.level();

    static {
        // A world some ticks old: an off saber's toggledAt is 0, so it shows as retracted only past 7 ticks.
        HOST.tick(20);
    }

    /** The stack as the item renderer draws it in a display context: what its special renderer submitted. */
    static List<Submit> draw(ItemStack stack, String context, PoseStack poseStack) {
        // A fresh render state and collector on each call, so the returned list holds only this
        // draw's submits.
        ItemStackRenderState state = new ItemStackRenderState();
        ItemModelResolver.updateForTopItem(state, stack, context);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // The pose stack goes in as given: a caller that translates it between draws sees the
        // moved pose in the submits, which the trail check relies on.
        state.submit(poseStack, collector, EntityRenderer.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        return collector.submits;
    }

    static List<RenderType> types(List<Submit> submits) {
        // Only the render types, in submit order, so a test can compare the whole layer sequence
        // as one list; a reordered layer fails the comparison.
        return submits.stream().map(Submit::renderType).toList();
    }

    /** The highest vertex of a submit, in the space the mod's code emitted it in. */
    static float top(Submit submit) {
        // Inverting the submit's pose undoes the transforms applied before emission, so heights
        // compare with model-space numbers from the JSON files; a submit with no vertices makes
        // orElseThrow throw.
        Matrix4f back = new Matrix4f(submit.pose().pose()).invert();
        return (float) submit.buffer().vertices.stream().mapToDouble(v -> back.transformPosition(new Vector3f(v.x, v.y, v.z)).y)
                .max().orElseThrow();
    }

    static JsonObject json(String path) {
        // A path missing from the classpath yields a null stream, and the InputStreamReader
        // constructor then throws NullPointerException.
        return JsonParser.parseReader(new InputStreamReader(
                ItemDrawingJobsTest.class.getResourceAsStream("/assets/lightsaber/" + path))).getAsJsonObject();
    }

    static int mixToWhite(int rgb, float white) {
        // Alpha in the input is dropped; each channel moves toward 255 by the fraction white and
        // is rounded, and the result is always opaque. Example: a channel of 32 at white 0.65
        // becomes round(32 + 223 * 0.65) = round(176.95) = 177.
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        return 0xFF000000 | Math.round(r + (255 - r) * white) << 16 | Math.round(g + (255 - g) * white) << 8
                | Math.round(b + (255 - b) * white);
    }

    /** Vertices of a hilt file's profile turned in 24 segments: one quad each for the bands off the axis. */
    static int hiltVertices(JsonObject file) {
        JsonArray profile = file.getAsJsonArray("profile");
        int bands = 0;
        for (int i = 0; i + 1 < profile.size(); i++) {
            JsonArray a = profile.get(i).getAsJsonArray(), b = profile.get(i + 1).getAsJsonArray();
            // A band between consecutive points counts unless both points have a first coordinate
            // of 0 or below. Example: first coordinates 0, 0, 0.05, 0.05 give bands skipped,
            // counted, counted, so 2 * 24 * 4 = 192 vertices.
            if (a.get(0).getAsFloat() > 0 || b.get(0).getAsFloat() > 0) bands++;
        }
        return bands * 24 * 4;
    }

    @Test
    void theSaberItemDrawsItsHiltOnlyWhenColdThenCoreAndGlowAsFarAsTheBladeReachesAndATrailWhenSwung() throws Exception {
        // A player is added to the server so that use() has a holder and the ticks see the saber
        // in its hand.
        ServerPlayer jedi = new ServerPlayer(LEVEL, "SaberDrawer");
        HOST.server.addPlayer(jedi);
        ItemStack saber = LightsaberItem.of(HiltStyle.CLASSIC, SaberColor.BLUE);
        jedi.setItemInHand(InteractionHand.MAIN_HAND, saber);
        RenderType hilt = RenderTypes.entitySolid(Lightsaber.id("textures/entity/hilt_classic.png"));
        // The saber starts off with toggledAt 0 in a world 20 ticks old, so only the hilt is
        // drawn, with exactly the vertex count its file's profile gives.
        List<Submit> cold = draw(saber, "thirdperson_righthand", new PoseStack());
        assertEquals(List.of(hilt), types(cold));
        assertEquals(hiltVertices(json("hilts/classic.json")), cold.getFirst().buffer().vertices.size());

        // Ignited by a use: two ticks on, the core reaches 2/5 of the 1.1 blade above the emitter (0.312), whitened
        // by 0.65; the glow's alpha rises three times as fast, flashing whiter just after ignition (0.35 exp(-t / 2.5)).
        saber.getItem().use(LEVEL, jedi, InteractionHand.MAIN_HAND);
        // toggledAt is read after use(); the elapsed ticks come from the client level's game time,
        // so that clock has to follow the server's ticks.
        long toggledAt = Lightsaber.stateOf(saber).toggledAt();
        HOST.tick(2);
        float ticks = HOST.client.level.getGameTime() - toggledAt, extension = ticks / SaberState.IGNITE_TICKS;
        // Guards that the blade is mid-growth, so the checks below test the interpolated length
        // rather than the full one.
        assertTrue(extension > 0 && extension < 1, "extension " + extension);
        List<Submit> growing = draw(saber, "thirdperson_righthand", new PoseStack());
        assertEquals(List.of(hilt, SaberPipelines.BLADE_CORE_TYPE, SaberPipelines.BLADE_GLOW_TYPE,
                SaberPipelines.BLADE_TRAIL_TYPE), types(growing));
        assertEquals(0.312f + 1.1f * extension, top(growing.get(1)), 0.005f);
        assertEquals(mixToWhite(SaberColor.BLUE.rgb(), 0.65f), growing.get(1).buffer().vertices.getFirst().color);
        int glow = growing.get(2).buffer().vertices.getFirst().color;
        // The unsigned shift reads the top byte as 0 to 255. Example: extension 0.2 gives min(1,
        // 0.6) * 255 = 153.
        assertEquals(Math.round(255 * Math.min(1, 3 * extension)), glow >>> 24);
        // Alpha was checked on its own above, so only the RGB bits are compared here.
        assertEquals(mixToWhite(SaberColor.BLUE.rgb(), 0.35f * (float) Math.exp(-ticks / 2.5f)) & 0xFFFFFF, glow & 0xFFFFFF);

        // Full length; held still (past the trail's 0.13 s memory of the growing blade) the trail stays empty, swung
        // fast (2 blocks in a few ms) it shows at full strength.
        HOST.tick(5);
        // One PoseStack reused across the draws below keeps the pose fixed; only the wall-clock
        // gaps from Thread.sleep separate the trail's samples.
        PoseStack still = new PoseStack();
        assertEquals(0.312f + 1.1f, top(draw(saber, "thirdperson_righthand", still).get(1)), 0.005f);
        // Waiting 150 ms, past the trail's 0.13 s memory, ages out the samples of the growing
        // blade; this draw records a still one, and the draw 5 ms later finds no movement and so
        // an empty trail.
        Thread.sleep(150);
        draw(saber, "thirdperson_righthand", still);
        Thread.sleep(5);
        assertTrue(draw(saber, "thirdperson_righthand", still).get(3).buffer().vertices.isEmpty());
        Thread.sleep(5);
        // Moving the whole pose 2 blocks between two draws about 5 ms apart is the fast swing.
        still.translate(2, 0, 0);
        List<VertexConsumer.Vertex> trail = draw(saber, "thirdperson_righthand", still).get(3).buffer().vertices;
        assertTrue(trail.size() >= 16);
        // Alpha 200 over the plain blade color, with no whitening, is the trail at full strength.
        assertEquals(200 << 24 | SaberColor.BLUE.rgb(), trail.getFirst().color);
        // The player is discarded so it does not stay in the shared host.
        jedi.discard();
    }

    @Test
    void everyHiltDrawsTheMeshOfItsFileWithItsCrystalCrossguardOrSecondBlade() {
        for (HiltStyle style : HiltStyle.values()) {
            JsonObject file = json("hilts/" + style.id() + ".json");
            ItemStack saber = LightsaberItem.of(style, style.signature());
            // The state is built directly with time 0 in a world at least 20 ticks old, so each
            // blade is taken at full length and only the slot's 0.26 compaction shortens it.
            saber.set(Lightsaber.SABER_STATE.get(), new SaberState(true, 0, style.signature(), style, false));
            // In the slot (compact) the blade shows 0.26 of its length.
            List<Submit> drawn = draw(saber, "gui", new PoseStack());
            RenderType hilt = RenderTypes.entitySolid(Lightsaber.id("textures/entity/hilt_" + style.id() + ".png"));
            List<RenderType> blade = List.of(hilt, SaberPipelines.BLADE_CORE_TYPE, SaberPipelines.BLADE_GLOW_TYPE);
            // Order expected: hilt, core, glow; a second core and glow triplet for double-bladed
            // hilts; one core-type submit for a crystal; then per crossguard side a hilt-type tube
            // followed by its core and glow.
            List<RenderType> expected = new ArrayList<>(blade);
            if (file.get("double_bladed").getAsBoolean()) expected.addAll(blade);
            if (file.has("crystal")) expected.add(SaberPipelines.BLADE_CORE_TYPE);
            if (file.has("crossguard")) for (int side = 0; side < 2; side++) expected.addAll(blade);
            assertEquals(expected, types(drawn), style.id());
            assertEquals(hiltVertices(file), drawn.getFirst().buffer().vertices.size(), style.id());
            // Example: emitter_y 0.3 and blade_length 1.0 put the blade's top at 0.3 + 0.26 =
            // 0.56.
            float bladeTop = file.get("emitter_y").getAsFloat() + file.get("blade_length").getAsFloat() * 0.26f;
            assertEquals(bladeTop, top(drawn.get(1)), 0.005f);
            // Skips the first blade's triplet (index 3) or both blades' (index 6) to reach the
            // crystal or the crossguard.
            int at = 3 * (file.get("double_bladed").getAsBoolean() ? 2 : 1);
            if (file.has("crystal")) {
                Submit crystal = drawn.get(at++);
                assertEquals(file.getAsJsonObject("crystal").get("y1").getAsFloat(), top(crystal), 1e-4f);
                assertEquals(mixToWhite(style.signature().rgb(), 0.25f), crystal.buffer().vertices.getFirst().color);
            }
            if (file.has("crossguard")) {
                // Each side: a tube, and a side blade from just inside its end.
                JsonObject guard = file.getAsJsonObject("crossguard");
                float tube = guard.get("tube_length").getAsFloat();
                assertEquals(tube, top(drawn.get(at)), 1e-4f);
                // Only the first side is checked. Example: tube_length 0.2 and blade_length 0.5
                // put the side blade's top at 0.2 - 0.015 + 0.13 = 0.315.
                assertEquals(tube - 0.015f + guard.get("blade_length").getAsFloat() * 0.26f, top(drawn.get(at + 1)), 0.005f);
            }
        }
    }

    @Test
    void eachBlasterDrawsTheMeshOfItsFileFramedForTheSlotTheHandAndTheWorld() {
        for (BlasterItem blaster : List.of(Lightsaber.HEAVY_PISTOL.get(), Lightsaber.ASSAULT_CARBINE.get(),
                Lightsaber.TROOPER_PISTOL.get(), Lightsaber.DC15.get(), Lightsaber.F11D.get())) {
            String id = blaster.type().id();
            JsonObject file = json("blasters/" + id + ".json");
            JsonArray mesh = file.getAsJsonArray("mesh");
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
            // The mesh is a flat array of 8 floats per vertex with the position first; stepping by
            // 8 reads each vertex's x to find the model's width.
            for (int i = 0; i < mesh.size(); i += 8) {
                minX = Math.min(minX, mesh.get(i).getAsFloat());
                maxX = Math.max(maxX, mesh.get(i).getAsFloat());
            }
            // Scales per context: first person is 1.45 times the file's first_person_scale, the
            // slot fits the model's x width into 0.92, and third person is a fixed 1.45. Example:
            // a width of 2.3 gives a slot scale of 0.4.
            float hand = 1.45f * file.get("first_person_scale").getAsFloat();
            for (var framing : List.of(new Object[] {"gui", 0.92f / (maxX - minX)},
                    new Object[] {"firstperson_righthand", hand}, new Object[] {"thirdperson_righthand", 1.45f})) {
                List<Submit> drawn = draw(new ItemStack(blaster), (String) framing[0], new PoseStack());
                assertEquals(List.of(RenderTypes.entityCutout(Lightsaber.id("textures/item/" + id + ".png"))), types(drawn));
                // The file's vertices, back in the model's space, and the framing's scale.
                Matrix4f back = new Matrix4f(drawn.getFirst().pose().pose()).invert();
                List<VertexConsumer.Vertex> at = drawn.getFirst().buffer().vertices;
                // One emitted vertex per 8 floats in the file, and each one, back-transformed,
                // must match the file's position within 1e-4.
                assertEquals(mesh.size() / 8, at.size(), id);
                for (int v = 0; v < at.size(); v++) {
                    Vector3f p = back.transformPosition(new Vector3f(at.get(v).x, at.get(v).y, at.get(v).z));
                    for (int axis = 0; axis < 3; axis++) assertEquals(mesh.get(v * 8 + axis).getAsFloat(), p.get(axis), 1e-4f);
                }
                // -1 is 0xFFFFFFFF, opaque white, so the texture's colors reach the screen
                // unchanged.
                assertEquals(-1, drawn.getFirst().buffer().vertices.getFirst().color);
                // The x length of the pose matrix's scale must be the framing's scale, so each
                // context is known to frame the same mesh differently.
                assertEquals((float) framing[1], drawn.getFirst().pose().pose().getScale(new Vector3f()).x, 1e-4f,
                        id + " " + framing[0]);
            }
        }
    }
}
