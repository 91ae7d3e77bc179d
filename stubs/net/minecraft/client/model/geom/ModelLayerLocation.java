// Stand-in for Minecraft's ModelLayerLocation: names a model layer (model id and layer name).
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
