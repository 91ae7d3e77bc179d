// Stand-in for Minecraft's RenderPipelines: the vanilla snippets and pipelines the mod and the stand-in's render types use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/**
 * In this stub every pipeline except GUI_TEXTURED is built from the globals snippet plus a
 * location only, with no shaders or blending, unlike the game's, which give each pipeline its own
 * shaders and states.
 */
public class RenderPipelines {
    public static final RenderPipeline.Snippet GLOBALS_SNIPPET = RenderPipeline.builder()
            .withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION).buildSnippet();
    public static final RenderPipeline.Snippet GUI_TEXTURED_SNIPPET = RenderPipeline.builder(GLOBALS_SNIPPET)
            .withVertexShader(Identifier.withDefaultNamespace("core/position_tex_color"))
            .withFragmentShader(Identifier.withDefaultNamespace("core/position_tex_color"))
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withPrimitiveTopology(PrimitiveTopology.QUADS).buildSnippet();

    public static final RenderPipeline GUI_TEXTURED = pipeline(GUI_TEXTURED_SNIPPET, "gui_textured");
    public static final RenderPipeline CELESTIAL = pipeline(GLOBALS_SNIPPET, "celestial");
    public static final RenderPipeline ENTITY_SOLID = pipeline(GLOBALS_SNIPPET, "entity_solid");
    public static final RenderPipeline ENTITY_CUTOUT = pipeline(GLOBALS_SNIPPET, "entity_cutout");
    public static final RenderPipeline EYES = pipeline(GLOBALS_SNIPPET, "eyes");

    private static RenderPipeline pipeline(RenderPipeline.Snippet snippet, String name) {
        return RenderPipeline.builder(snippet).withLocation(Identifier.withDefaultNamespace("pipeline/" + name)).build();
    }
}
