// Stand-in for NeoForge's EntityRenderersEvent: mod-bus events that register entity renderers and model layers (kept in static tables) and add layers to the player renderers.
package net.neoforged.neoforge.client.event;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** Every entity renderer registered, by entity type. */
        public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            PROVIDERS.put(type, provider);
        }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        /** Every model layer registered, with the supplier of its definition. */
        public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            if (LAYERS.putIfAbsent(location, definition) != null) throw new IllegalStateException("Duplicate layer " + location);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers;

        /** The host passes its player renderers, one per skin model. */
        public AddLayers(Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers) {
            this.playerRenderers = playerRenderers;
        }

        public Collection<PlayerModelType> getSkins() {
            return playerRenderers.keySet();
        }

        public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType skin) {
            return playerRenderers.get(skin);
        }
    }
}
