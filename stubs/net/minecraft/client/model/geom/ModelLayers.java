// Stand-in for Minecraft's ModelLayers: the vanilla layers the mod's renderers and the player renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public class ModelLayers {
    public static final ModelLayerLocation ZOMBIE = vanilla("zombie");
    public static final ModelLayerLocation PLAYER = vanilla("player");
    public static final ModelLayerLocation PLAYER_SLIM = vanilla("player_slim");

    private static ModelLayerLocation vanilla(String model) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main");
    }
}
