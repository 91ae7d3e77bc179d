// Stand-in for Minecraft's LevelRenderer: the sky renderer, and a frame of the level: the sky and the clouds (a mod's, named by its dimension type's attributes, else the vanilla ones), each entity through the entity render dispatcher, then the mods' custom geometry.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.MoonPhase;
import net.neoforged.neoforge.client.CustomCloudsRenderer;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    public final SkyRenderer skyRenderer = new SkyRenderer();
    /** Set when the client starts, once the entity renderers and layers are registered. */
    public EntityRenderDispatcher entityRenderDispatcher;

    /**
     * Draws the client level seen from the camera: the sky, every entity that has a renderer here (the game's own
     * ones, such as dropped items, are not stood in; the local player only when the camera is not first person),
     * then SubmitCustomGeometryEvent. Returns what was submitted.
     */
    public SubmitNodeCollector renderLevel(Camera camera, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera.position();
        renderSky(mc, state);
        // The clouds: the renderer registered under the level's custom clouds attribute, unless there is none or it
        // declines; then the vanilla ones. No cloud option, colour, height or range is kept here.
        CustomCloudsRenderer clouds = RegisterCustomEnvironmentEffectRendererEvent.CLOUDS.get(mc.level.source.clouds);
        if (clouds == null || !clouds.renderClouds(state, camera.position(), null, 0, 0.0F, 0, RenderSystem.getModelViewStack())) {
            // The vanilla clouds are only recorded by name here, while the game draws them.
            skyRenderer.drawn.add("clouds");
        }
        SubmitNodeCollector collector = new SubmitNodeCollector();
        PoseStack poseStack = new PoseStack();
        // Entities are not culled here by frustum or distance, unlike the game, which skips those
        // its renderer says should not be drawn.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
            if (!(entity instanceof AbstractClientPlayer) && !entityRenderDispatcher.hasRenderer(entity.getType())) continue;
            entityRenderDispatcher.submit(entity, partialTick, poseStack, collector, state.cameraRenderState);
        }
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, collector, poseStack));
        return collector;
    }

    /**
     * The sky, its angles from the time of day and the moon's phase from the day: the sky renderer registered
     * under the level's custom skybox attribute draws it, unless there is none or it declines; then the vanilla pieces.
     */
    private void renderSky(Minecraft mc, LevelRenderState state) {
        SkyRenderState sky = state.skyRenderState;
        long time = mc.level.getGameTime();
        sky.sunAngle = time % 24000 / 24000F * (float) (Math.PI * 2);
        sky.moonAngle = sky.sunAngle;
        sky.starAngle = sky.sunAngle;
        sky.moonPhase = MoonPhase.values()[(int) (time / 24000 % MoonPhase.values().length)];
        CustomSkyboxRenderer custom = RegisterCustomEnvironmentEffectRendererEvent.SKYBOXES.get(mc.level.source.skybox);
        if (custom != null && custom.renderSky(state, sky, RenderSystem.getModelViewStack(), () -> { })) return;
        skyRenderer.renderSkyDisc(sky.skyColor);
        skyRenderer.renderSunriseAndSunset(new PoseStack(), sky.sunAngle, sky.sunriseAndSunsetColor);
        skyRenderer.renderSunMoonAndStars(new PoseStack(), sky.sunAngle, sky.moonAngle, sky.starAngle, sky.moonPhase,
                sky.rainBrightness, sky.starBrightness);
        if (sky.shouldRenderDarkDisc) skyRenderer.renderDarkDisc();
    }
}
