/*
 * Draws a custom sky for the "tatooine" effect id: the vanilla sky disc, sunrise glow, sun, moon
 * and stars, then a second tinted sun and two extra moons, while the cloud hook draws nothing.
 * register builds one instance and registers it as both the skybox and the cloud renderer.
 * renderSky borrows the level renderer's SkyRenderer for its vertex buffers, atlas and target, and
 * sends each extra body through celestial. celestial pushes the global model-view stack, draws one
 * indexed quad in its own render pass, then pops the stack.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.CustomCloudsRenderer;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector4f;

/** Le ciel de Tatooine : disque, coucher de soleil, soleil, lunes et étoiles, puis le second soleil et deux lunes. */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class TatooineSky implements CustomSkyboxRenderer, CustomCloudsRenderer {

    /** Retard (en degrés) du second soleil par rapport au nôtre. */
    private static final float SECOND_SUN_LAG = 6f;
    // Inclinaison du second soleil (° autour de Z).
    private static final float SECOND_SUN_TILT = -17f;
    // Taille du second soleil.
    private static final float SECOND_SUN_SIZE = 23f;
    /**
     * Only the RGB part is used; at render time the alpha is replaced by rainBrightness, so the
     * second sun fades in rain like the vanilla bodies.
     */
    private static final Vector4f SECOND_SUN_TINT = new Vector4f(1.0F, 0.42F, 0.14F, 1.0F);

    /** Lunes : décalage d'orbite (°), inclinaison (°), taille, décalage de phase. */
    private static final float[][] MOONS = {
            {48f, 11f, 8.0f, 3},
            {-74f, -14f, 5.5f, 5},
    };

    @SubscribeEvent
    static void register(RegisterCustomEnvironmentEffectRendererEvent event) {
        var sky = new TatooineSky();
        event.registerSkyboxRenderer(Lightsaber.id("tatooine"), sky);
        event.registerCloudRenderer(Lightsaber.id("tatooine"), sky);
    }

    @Override
    public boolean renderSky(LevelRenderState level, SkyRenderState state,
                             Matrix4fc modelView, Runnable setupFog) {
        var skyRenderer = Minecraft.getInstance().levelRenderer.skyRenderer;
        // Without a sky renderer or an overworld-style skybox this returns false and draws
        // nothing.
        if (skyRenderer == null || state.skybox != DimensionType.Skybox.OVERWORLD) {
            return false;
        }
        setupFog.run();
        // A fresh identity pose stack is passed to the three vanilla sky calls.
        var poseStack = new PoseStack();

        skyRenderer.renderSkyDisc(state.skyColor);
        skyRenderer.renderSunriseAndSunset(poseStack, state.sunAngle, state.sunriseAndSunsetColor);
        skyRenderer.renderSunMoonAndStars(poseStack, state.sunAngle, state.moonAngle, state.starAngle,
                state.moonPhase, state.rainBrightness, state.starBrightness);

        // Le second soleil suit le nôtre avec un léger retard, sur une trajectoire inclinée.
        var sunTint = new Vector4f(SECOND_SUN_TINT.x, SECOND_SUN_TINT.y, SECOND_SUN_TINT.z, state.rainBrightness);
        // Offset 0 selects the first quad of sunBuffer. The angle is in radians, so the 6° lag
        // becomes about 0.1047 rad behind sunAngle.
        celestial(skyRenderer, skyRenderer.sunBuffer, 0,
                state.sunAngle - (float) (SECOND_SUN_LAG * Math.PI / 180.0), SECOND_SUN_TILT, SECOND_SUN_SIZE,
                sunTint);

        int phases = MoonPhase.values().length;
        for (float[] moon : MOONS) {
            // Each moon shows a phase shifted from the vanilla one and wrapped. With eight phases,
            // index 6 plus a shift of 3 gives 9 % 8 = 1.
            int phase = (state.moonPhase.index() + (int) moon[3]) % phases;
            // The offset is phase * 4 because each phase quad uses four vertices in moonBuffer.
            // The orbit offset is converted from degrees, so 48° adds about 0.838 rad to
            // moonAngle.
            celestial(skyRenderer, skyRenderer.moonBuffer, phase * 4,
                    state.moonAngle + moon[0] * (float) (Math.PI / 180.0), moon[1], moon[2],
                    new Vector4f(1.0F, 0.95F, 0.88F, state.rainBrightness));
        }

        // The dark disc comes last and is drawn only when the state asks for it.
        if (state.shouldRenderDarkDisc) {
            skyRenderer.renderDarkDisc();
        }
        return true;
    }

    @Override
    public boolean renderClouds(LevelRenderState level, Vec3 camPos, CloudStatus cloudStatus,
                                int cloudColor, float cloudHeight, int cloudRange, Matrix4fc modelView) {
        // Pas de nuages à Tatooine.
        return true;
    }

    /** Place le quad sur son orbite (angle autour de X, inclinaison autour de Z), puis le dessine. */
    private static void celestial(SkyRenderer skyRenderer, GpuBuffer vertices, int indexOffset,
                                  float angle, float tilt, float size, Vector4f color) {
        // This is the shared global model-view stack, so the push and pop must stay paired.
        // Otherwise later rendering would inherit these rotations.
        var matrixStack = RenderSystem.getModelViewStack();
        matrixStack.pushMatrix();
        matrixStack.rotate(Axis.YP.rotationDegrees(-90.0F));
        matrixStack.rotate(Axis.XP.rotation(angle));
        matrixStack.rotate(Axis.ZP.rotationDegrees(tilt));
        // The push-out comes after all three rotations, so the quad sits 100 units out along the
        // rotated axis, on its tilted orbit.
        matrixStack.translate(0.0F, 100.0F, 0.0F);
        // Only X and Z are scaled, widening the flat unit quad to the body's size.
        matrixStack.scale(size, 1.0F, size);

        // The matrix is copied into the dynamic uniforms here, before the stack is popped.
        GpuBufferSlice transform = RenderSystem.getDynamicUniforms().writeTransform(new Matrix4f(matrixStack), color);
        GpuBuffer indices = skyRenderer.quadIndices.getBuffer(6);
        // The pass draws into the sky renderer's own color and depth views and passes no clear
        // values.
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "Tatooine sky", skyRenderer.renderTarget.getColorTextureView(), Optional.empty(),
                skyRenderer.renderTarget.getDepthTextureView(), OptionalDouble.empty())) {
            pass.setPipeline(RenderPipelines.CELESTIAL);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", transform);
            pass.bindTexture("Sampler0", skyRenderer.celestialsAtlas.getTextureView(),
                    skyRenderer.celestialsAtlas.getSampler());
            pass.setVertexBuffer(0, vertices.slice());
            pass.setIndexBuffer(indices, skyRenderer.quadIndices.type());
            // Six indices draw the quad's two triangles, starting from the quad chosen by
            // indexOffset.
            pass.drawIndexed(6, 1, 0, indexOffset, 0);
        }
        matrixStack.popMatrix();
    }
}
