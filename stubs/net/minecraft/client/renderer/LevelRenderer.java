// Stand-in for Minecraft's LevelRenderer: the sky renderer, and a frame of the level: each entity through the entity render dispatcher, then the mods' custom geometry.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    public final SkyRenderer skyRenderer = new SkyRenderer();
    /** Set when the client starts, once the entity renderers and layers are registered. */
    public EntityRenderDispatcher entityRenderDispatcher;

    /**
     * Draws the client level seen from the camera: every entity (the local player only when the camera is
     * not first person), then SubmitCustomGeometryEvent. Returns what was submitted.
     */
    public SubmitNodeCollector renderLevel(Camera camera, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = camera.position();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        PoseStack poseStack = new PoseStack();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
            entityRenderDispatcher.submit(entity, partialTick, poseStack, collector, state.cameraRenderState);
        }
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, collector, poseStack));
        return collector;
    }
}
