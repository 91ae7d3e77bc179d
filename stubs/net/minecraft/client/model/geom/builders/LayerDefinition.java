// Stand-in for Minecraft's LayerDefinition: a mesh with its texture size, baked into a root ModelPart.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /**
     * Texture size is unused here; Minecraft bakes UVs from it.
     */
    public ModelPart bakeRoot() {
        return mesh.getRoot().bake();
    }
}
