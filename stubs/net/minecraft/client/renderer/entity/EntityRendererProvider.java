// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer from a context that bakes model layers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** The layer definitions the game knows (the vanilla ones the stand-in uses, then the registered ones). */
    class Context {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();

        public Context(Map<ModelLayerLocation, Supplier<LayerDefinition>> registered) {
            layers.put(ModelLayers.ZOMBIE, () -> LayerDefinition.create(HumanoidModel.createMesh(false), 64, 64));
            layers.put(ModelLayers.PLAYER, () -> LayerDefinition.create(HumanoidModel.createMesh(false), 64, 64));
            layers.put(ModelLayers.PLAYER_SLIM, () -> LayerDefinition.create(HumanoidModel.createMesh(true), 64, 64));
            layers.putAll(registered);
        }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            Supplier<LayerDefinition> layer = layers.get(location);
            if (layer == null) throw new IllegalArgumentException("No model layer " + location);
            return layer.get().bakeRoot();
        }
    }
}
