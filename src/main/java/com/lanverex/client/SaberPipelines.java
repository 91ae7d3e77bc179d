/*
 * Builds six render pipelines on one shared base: the core/blade shader for both stages, the
 * entity vertex format and quad topology. They differ in shader define, colour blending, depth
 * state and face culling. Each is wrapped in a render type that binds the noise texture as
 * Sampler0. The constants are created during static initialization, and the client-side pipeline
 * registration event then registers those same instances, so each render type points at a
 * registered pipeline.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/**
 * Les six pipelines du sabre et leurs types de rendu : tous utilisent le shader {@code core/blade}
 * en {@code QUADS}, le format de sommets des entités et la texture de bruit.
 */
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public final class SaberPipelines {
    /**
     * Noise texture that type() binds to the Sampler0 slot declared by base() through the SAMPLER0
     * bind group layout, so every effect samples the same noise.
     */
    private static final Identifier NOISE = Lightsaber.id("textures/vfx/noise.png");

    /** Cœur de la lame : opaque, profondeur par défaut, faces arrière éliminées. */
    public static final RenderPipeline BLADE_CORE = base("pipeline/blade_core")
            .withShaderDefine("CORE")
            .withDepthStencilState(DepthStencilState.DEFAULT)
            .withCull(true)
            .build();

    /** Lueur de la lame : translucide, profondeur testée sans écriture, faces arrière éliminées. */
    public static final RenderPipeline BLADE_GLOW = base("pipeline/blade_glow")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .withCull(true)
            .build();

    /** Traînée du coup : translucide, profondeur testée sans écriture, sans élimination des faces. */
    public static final RenderPipeline BLADE_TRAIL = base("pipeline/blade_trail")
            .withShaderDefine("TRAIL")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .withCull(false)
            .build();

    /** Vague de Force : translucide, sans élimination des faces. */
    public static final RenderPipeline FORCE_WAVE = base("pipeline/force_wave")
            .withShaderDefine("WAVE")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .withCull(false)
            .build();

    /** Braises des coupes : translucide, sans élimination des faces. */
    public static final RenderPipeline CUT_EMBER = base("pipeline/cut_ember")
            .withShaderDefine("EMBER")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .withCull(false)
            .build();

    /** Marque de brûlure laissée par la lame : translucide, profondeur testée sans écriture. */
    public static final RenderPipeline SCORCH = base("pipeline/scorch")
            .withShaderDefine("SCORCH")
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .withCull(false)
            .build();

    /**
     * These render types read the pipeline constants above. That works because static fields
     * initialize in declaration order; placed before the pipelines, they would receive null. Each
     * name is distinct, one per pipeline.
     */
    public static final RenderType BLADE_CORE_TYPE = type("lightsaber_blade_core", BLADE_CORE);
    public static final RenderType BLADE_GLOW_TYPE = type("lightsaber_blade_glow", BLADE_GLOW);
    public static final RenderType BLADE_TRAIL_TYPE = type("lightsaber_blade_trail", BLADE_TRAIL);
    public static final RenderType FORCE_WAVE_TYPE = type("lightsaber_force_wave", FORCE_WAVE);
    public static final RenderType CUT_EMBER_TYPE = type("lightsaber_cut_ember", CUT_EMBER);
    public static final RenderType SCORCH_TYPE = type("lightsaber_scorch", SCORCH);

    /**
     * Holds only static constants and the event handler, so it is never instantiated.
     */
    private SaberPipelines() {
    }

    /**
     * Returns an unbuilt builder so each constant can add its own define, blending, depth and
     * culling before build(). The ENTITY vertex format carries the colour, UV, UV1, UV2 and normal
     * attributes that SaberGeometry's vertex sinks fill. QUADS matches the four vertices emitted
     * per face.
     */
    private static RenderPipeline.Builder base(String location) {
        return RenderPipeline.builder(RenderPipelines.GLOBALS_SNIPPET)
                .withLocation(Lightsaber.id(location))
                .withVertexShader(Lightsaber.id("core/blade"))
                .withFragmentShader(Lightsaber.id("core/blade"))
                .withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
                .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
                .withVertexBinding(0, DefaultVertexFormat.ENTITY)
                .withPrimitiveTopology(PrimitiveTopology.QUADS);
    }

    /**
     * Pairs one pipeline with the shared noise texture under the given name. The sampler name
     * refers to the same Sampler0 slot declared through the bind group layout in base().
     */
    private static RenderType type(String name, RenderPipeline pipeline) {
        return RenderType.create(name, RenderSetup.builder(pipeline)
                .withTexture("Sampler0", NOISE)
                .createRenderSetup());
    }

    /**
     * Runs on the client event bus through the class annotation. Each pipeline constant is passed
     * here once, so a new pipeline must be added both as a field and in this list to be
     * registered.
     */
    @SubscribeEvent
    static void register(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(BLADE_CORE);
        event.registerPipeline(BLADE_GLOW);
        event.registerPipeline(BLADE_TRAIL);
        event.registerPipeline(FORCE_WAVE);
        event.registerPipeline(CUT_EMBER);
        event.registerPipeline(SCORCH);
    }
}
