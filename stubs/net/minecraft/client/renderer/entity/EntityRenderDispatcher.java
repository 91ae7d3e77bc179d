// Stand-in for Minecraft's EntityRenderDispatcher: one renderer per entity type (made from the providers and layers registered in EntityRenderersEvent) and the player renderers; draws an entity by extracting then submitting it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;

/**
 * In this stub, getRenderer always hands a player the wide renderer, while the game picks the
 * renderer from the player's skin model. Its submit only translates the pose to the entity and
 * calls the renderer; the game's dispatcher also draws the shadow and the flames around a burning
 * entity.
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerModelType.class);

    public EntityRenderDispatcher(Map<EntityType<?>, EntityRendererProvider<?>> providers,
            Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers);
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        playerRenderers.put(PlayerModelType.WIDE, new AvatarRenderer<>(context, false));
        playerRenderers.put(PlayerModelType.SLIM, new AvatarRenderer<>(context, true));
    }

    public Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> getPlayerRenderers() {
        return playerRenderers;
    }

    public boolean hasRenderer(EntityType<?> type) {
        return renderers.containsKey(type);
    }

    /** The entity's renderer; players get the wide player renderer. */
    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        if (entity instanceof AbstractClientPlayer) return playerRenderers.get(PlayerModelType.WIDE);
        EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
        if (renderer == null) throw new IllegalStateException("No renderer for " + entity.getType());
        return renderer;
    }

    /** Extracts the entity's render state and submits it, moved from the camera to the entity; returns the state. */
    @SuppressWarnings("unchecked")
    public <E extends Entity, S extends EntityRenderState> S submit(E entity, float partialTick, PoseStack poseStack,
            SubmitNodeCollector collector, CameraRenderState camera) {
        EntityRenderer<E, S> renderer = (EntityRenderer<E, S>) getRenderer(entity);
        S state = renderer.createRenderState(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate((float) (state.x - camera.pos.x), (float) (state.y - camera.pos.y), (float) (state.z - camera.pos.z));
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return state;
    }
}
