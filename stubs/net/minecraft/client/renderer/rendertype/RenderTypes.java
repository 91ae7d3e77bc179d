// Stand-in for Minecraft's RenderTypes: the vanilla entity render types, each binding its texture to Sampler0.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class RenderTypes {
    public static RenderType entitySolid(Identifier texture) {
        return textured("entity_solid", RenderPipelines.ENTITY_SOLID, texture);
    }

    public static RenderType entityCutout(Identifier texture) {
        return textured("entity_cutout", RenderPipelines.ENTITY_CUTOUT, texture);
    }

    public static RenderType eyes(Identifier texture) {
        return textured("eyes", RenderPipelines.EYES, texture);
    }

    private static RenderType textured(String name, RenderPipeline pipeline, Identifier texture) {
        return RenderType.create(name, RenderSetup.builder(pipeline).withTexture("Sampler0", texture).createRenderSetup());
    }
}
